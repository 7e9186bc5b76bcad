/*
 * Shows a paged list of a service provider's orders in every state, loaded by POSTing the stored
 * fws_token and a page number to the allOrder endpoint. Pull-to-refresh and initData reset
 * currentPage to 1. Scrolling to the last row loads the next page, but only when no end-of-list
 * footer is attached and no request is in flight. processData creates the inner Adapter on the
 * first response, replaces its rows for page 1, and appends rows for later pages. Row buttons call
 * back into onClickDelete and onClickSure, which either post order actions keyed by the item's
 * numeric state or open other screens; a successful confirm or refund reloads from page 1.
 */
package com.fennoro.olftb.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.FwsOrderDetatilActivity;
import com.fennoro.olftb.activity.LogisticsDetailsActivity;
import com.fennoro.olftb.activity.OrderConfirmSendCheckActivity;
import com.fennoro.olftb.adapter.FwsOrderAdapter;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.FwsOrderProsBean;
import com.fennoro.olftb.bean.jsonbean.FwsOrderUnSureBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.GsonUtilsFws;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.xpopup.XPopup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is the adapter's click listener: it passes itself to the inner Adapter, so row
 * buttons and row taps land in onClickDelete, onClickSure and onClickItem.
 */
public class FwsOrderAllFragment extends BaseFragment implements FwsOrderAdapter.OnClickListener<FwsOrderUnSureBean.DataBean.ListBean> {

    /**
     * Stays null until the first parsed response; processData checks for null to choose between
     * creating the adapter and updating it.
     */
    private Adapter adapter;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.listView)
    private ListView listView;
    /**
     * Holds only the most recently parsed page and is replaced on every response.
     */
    private FwsOrderUnSureBean fwsOrderUnSure;
    /**
     * 1-based page sent to the server. getNetData compares it against each response to drop stale
     * ones, and processData lowers it again when a later page fails to parse.
     */
    private int currentPage = 1;
    private LinearLayout layout_nodata;
    /**
     * Footer attached once a later page comes back empty; while it is attached, the scroll
     * listener stops requesting pages.
     */
    private View notMoredata;
    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_fwsorder, null);
        // inject fills the @ViewInject fields, so it must run before the listeners below use
        // swipeRefreshLayout and listView.
        ViewUtils.inject(this, view);
        layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                getNetData(currentPage);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging needs the scroll to have stopped with the last position visible. For
                // example, with 20 rows and last visible position 19, page 2 is requested. The
                // refresh spinner doubles as an in-flight flag, because getNetData turns it on.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        if (listView.getFooterViewsCount()==0 && !swipeRefreshLayout.isRefreshing()){
                            currentPage++;
                            getNetData(currentPage);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Inflated once and kept, so the same instance can be matched later by removeFooterView.
        notMoredata = LayoutInflater.from(ct).inflate(R.layout.layout_notmoredata, null);

        return view;
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        // Also called after a successful confirm or refund, which reloads the list from the first
        // page.
        currentPage = 1;
        getNetData(currentPage);
    }

    private void getNetData(final int page) {
        // Turning the spinner on marks a request as in flight, which blocks the scroll listener
        // from requesting another page.
        swipeRefreshLayout.setRefreshing(true);
        String url = RequestUrlPaths.BASE_PATH+"fwsApp/allOrder.html";
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                // The page captured at request time must still match currentPage. For example, a
                // page 3 response that arrives after pull-to-refresh reset currentPage to 1 is
                // ignored.
                if (page != currentPage) {
                    return;
                }
                processData(json);
            }
        });
        Map<String ,String> map = new HashMap<String ,String>();
        // A missing token is sent as an empty string.
        map.put("token", SPManager.getString(getContext(), "fws_token", ""));
        map.put("page",page+"");
        try {
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processData(String json){
        if (swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        if (fwsOrderUnSure!=null){
            fwsOrderUnSure = null;
        }
        // A null result from the parser is treated as a server error below.
        fwsOrderUnSure = GsonUtilsFws.jsonToBean(json, FwsOrderUnSureBean.class,getActivity());
        if (fwsOrderUnSure==null){
            Toast.makeText(ct,R.string.server_connect_error,Toast.LENGTH_SHORT).show();
            // Undoes the increment made by the scroll listener, so the next scroll asks for the
            // same page again. For example, if page 3 fails, currentPage returns to 2 and the next
            // scroll requests 3.
            if (currentPage > 1) {
                currentPage--;
            }
        }else if (fwsOrderUnSure.getData()!=null) {
            // The first successful response creates the adapter whatever the current page, and
            // shows the no-data layout when the list is empty.
            if (adapter == null) {
                if (fwsOrderUnSure.getData().getList().size() >0){
                    layout_nodata.setVisibility(View.GONE);
                }else {
                    layout_nodata.setVisibility(View.VISIBLE);
                }
                adapter = new Adapter(fwsOrderUnSure.getData().getList(), ct,this);
                listView.setAdapter(adapter);
            } else {
                // Page 1 replaces all rows and removes the end footer, which lets scroll paging
                // run again.
                if (currentPage ==1){
                    if (fwsOrderUnSure.getData().getList().size() >0){
                        layout_nodata.setVisibility(View.GONE);
                    }else {
                        layout_nodata.setVisibility(View.VISIBLE);
                    }
                    if (listView.getFooterViewsCount()>0){
                        listView.removeFooterView(notMoredata);
                    }
                    adapter.upDateRes(fwsOrderUnSure.getData().getList());
                }else {
                    // An empty later page marks the end. The footer goes in while currentPage
                    // keeps its increment, and only a refresh removes the footer.
                    if (fwsOrderUnSure.getData().getList().size()==0){
                        listView.addFooterView(notMoredata);
                    }
                    adapter.addRes(fwsOrderUnSure.getData().getList());
                }

            }

        }

    }

    /**
     * Posts the order number to confirm the order. On result 1 it reloads from page 1; otherwise
     * it shows the server message.
     */
    public void orderConfirm(final FwsOrderUnSureBean.DataBean.ListBean item){
        String url = RequestUrlPaths.BASE_PATH+"fwsApp/orderConfirm.html";
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                // A null or empty body is reported as a network error before any parsing is tried.
                if (TextUtils.isEmpty(json)){
                    YGApplication.showToast(ct,"网络错误",Toast.LENGTH_LONG).show();
                    return;
                }
                BaseBean bean=GsonUtils.jsonToBean(json, BaseBean.class,getActivity());
                if(bean==null){
                    YGApplication.showToast(ct,"网络错误",Toast.LENGTH_LONG).show();
                    return;
                }
                if(bean.result==1){
                    Toast.makeText(ct,"确认订单成功",Toast.LENGTH_LONG).show();
                    initData(null);
                }else{
                    Toast.makeText(ct,"确定订单失败,"+bean.msg,Toast.LENGTH_LONG).show();
                }
            }
        });
        Map<String ,String> map = new HashMap<String ,String>();
        map.put("token", SPManager.getString(getContext(), "fws_token", ""));
        map.put("ordNumber",item.getOrdNumber());
        try {
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Posts the item's productCancelId with both the provider token and the user token. The only
     * feedback is a toast; the list is not reloaded.
     */
    public void outconfirm(final FwsOrderUnSureBean.DataBean.ListBean item){
        String url = RequestUrlPaths.BASE_PATH+"fwsApp/outconfirm.html";
        Map<String, String> map = new HashMap<String, String>();
        HttpClientUtil util=new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                // The loading dialog is closed before any check, so every outcome hides it,
                // including a null response.
                dismissLoadingDialog();
                if(json==null){
                    YGApplication.showToast(ct,"网络错误",Toast.LENGTH_LONG).show();
                    return;
                }
                BaseBean bean=GsonUtilsFws.jsonToBean(json, BaseBean.class,getActivity());
                if(bean!=null&&bean.result==1){
                    YGApplication.showToast(ct,"出库成功",Toast.LENGTH_LONG).show();
                }else {
                    YGApplication.showToast(ct,bean==null?"网络错误":bean.msg,Toast.LENGTH_LONG).show();
                }
            }
        });
        map.clear();
        map.put("token", SPManager.getString(ct, "fws_token", ""));
        map.put("id", item.getProductCancelId());
        map.put("userToken", SPManager.getString(ct, "token", ""));
        try {
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 删除订单
     * */
    public void outdel(final FwsOrderUnSureBean.DataBean.ListBean item){
        // Posts the item's productCancelId to void the order and reports the result in a toast,
        // without reloading the list.
        String url = RequestUrlPaths.BASE_PATH+"fwsApp/outdel.html";
        Map<String, String> map = new HashMap<String, String>();
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                if(TextUtils.isEmpty(json)){
                    YGApplication.showToast(ct,"网络错误",Toast.LENGTH_LONG).show();
                    return;
                }
                BaseBean bean = GsonUtils.jsonToBean(json, BaseBean.class,getActivity());
                if(bean==null){
                    YGApplication.showToast(ct,"网络错误",Toast.LENGTH_LONG).show();
                    return;
                }
                if(bean.result==1){
                    Toast.makeText(ct,"订单已作废",Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(ct,"请求失败,"+bean.msg,Toast.LENGTH_LONG).show();
                }
            }
        });
        map.clear();
        map.put("token", SPManager.getString(ct, "fws_token", ""));
        map.put("id", item.getProductCancelId());
        try {
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from the refund dialog, with a trimmed reason that is not empty. On success it
     * reloads from page 1.
     */
    public void startRefund(String refundExplain, final FwsOrderUnSureBean.DataBean.ListBean item){
        String url = RequestUrlPaths.BASE_PATH+"fwsApp/startRefund.html";
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                if(json==null){
                    YGApplication.showToast(ct,"网络错误",Toast.LENGTH_LONG).show();
                    return;
                }
                BaseBean bean=GsonUtilsFws.jsonToBean(json, BaseBean.class,getActivity());
                if(bean!=null&&bean.result==1){
                    YGApplication.showToast(ct,"发起退单成功",Toast.LENGTH_LONG).show();
                    initData(null);
                }else {
                    YGApplication.showToast(ct,bean==null?"网络错误":bean.msg,Toast.LENGTH_LONG).show();
                }
            }
        });
        Map<String ,String> map = new HashMap<String ,String>();
        map.put("token", SPManager.getString(getContext(), "fws_token", ""));
        map.put("refundExplain",refundExplain);
        map.put("ordNumber",item.getOrdNumber());
        // The refund state depends on the order state: state 1 sends 20, and every other state
        // sends 30. The dialog is reached from states 0 and 2, so both send 30.
        if (item.getState()==1){
            map.put("refundState",20+"");
        }else {
            map.put("refundState",30+"");
        }
        try {
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickDelete(final FwsOrderUnSureBean.DataBean.ListBean item) {
        // Left-button actions by state: 0 to 2 ask for a refund reason, 3 voids the order, 4 opens
        // logistics tracking, and 6 shows the stored refund reason. State 5 and unknown states do
        // nothing. The labels set in bindViewDatas follow this mapping.
        switch (item.getState()){
            case 0://待确认
            case 1://待确认
                showRefundDialog(item);
                break;
            case 2://待出库
                showRefundDialog(item);
                break;
            case 3://待消费
                outdel(item);
                break;
            case 4://待评价
                Intent mintent = new Intent(ct, LogisticsDetailsActivity.class);
                mintent.putExtra("ordId", item.getOrdId());
                startActivity(mintent);
                break;
            case 5://完成
                break;
            case 6://退款中
                // The popup's confirm callback is empty, so confirming runs no code here.
                XPopup.get(ct).asConfirm("退单理由", item.getRefundExplain(), ()->{}).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickSure(final FwsOrderUnSureBean.DataBean.ListBean item) {
        // Right-button actions by state: 0 and 1 confirm the order, 2 opens the shipping check
        // screen with the product lists, and 3 posts the outbound confirmation.
        switch (item.getState()){
            case 0://待确认
            case 1://待确认
                orderConfirm(item);
                break;
            case 2://待出库

                Intent intent = new Intent(ct, OrderConfirmSendCheckActivity.class);
                intent.putExtra("orderNum", item.getOrdNumber());
                List<FwsOrderProsBean> orderPros = item.getOrderPros();
                // Builds two parallel comma-separated lists, one of product codes and one of
                // quantities. For products A×2 and B×5 the result is codeStr "A,B" and numberStr
                // "2,5".
                String codeStr = "";
                String numberStr = "";
                for (FwsOrderProsBean pro :
                        orderPros) {
                    // A comma goes in front of every product except the first. The first product
                    // is detected by codeStr still being empty.
                    if (!TextUtils.isEmpty(codeStr)) {
                        codeStr = codeStr + ",";
                        numberStr = numberStr + ",";
                    }
                    codeStr = codeStr + pro.getProCode();
                    numberStr = numberStr + pro.getProNumber();
                }
                intent.putExtra("codeStr", codeStr);
                intent.putExtra("numberStr", numberStr);
                startActivity(intent);
                break;
            case 3://待消费
                outconfirm(item);
                break;
            default:
                break;
        }
    }
    /**
     * Asks for a refund reason in a text dialog and starts a refund only when the trimmed text is
     * not empty.
     */
    void showRefundDialog(FwsOrderUnSureBean.DataBean.ListBean listBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ct);
        builder.setTitle("请输入退单理由");
        View loginLayout = LayoutInflater.from(ct).inflate(R.layout.item_dialog, null);
        builder.setView(loginLayout);
        final EditText username = (EditText) loginLayout.findViewById(R.id.ed);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Trimming makes a reason made only of spaces count as empty, so it is rejected
                // with a toast.
                String refund = username.getText().toString().trim();
                if(TextUtils.isEmpty(refund)){
                    YGApplication.showToast(ct,"退单失败，退单理由为空",Toast.LENGTH_LONG).show();
                }else {
                    startRefund(refund, listBean);
                }
            }
        });

        // The cancel listener is empty; the AlertDialog button closes the dialog by itself.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }
    @Override
    public void onClickItem(FwsOrderUnSureBean.DataBean.ListBean item) {
        Intent intent = new Intent(ct, FwsOrderDetatilActivity.class);
        int type;
        // Maps state to the type code for the detail screen: 0 and 1 give 1001, 2 gives 1002, 3
        // gives 1003, 4 and 5 give 1004 and also pass ordId, 6 gives 1008, and any other state
        // gives 0.
        switch (item.getState()){
            case 0://待确认
            case 1://待确认
                type = 1001;
                break;
            case 2://待出库
                type = 1002;
                break;
            case 3://待消费
                type = 1003;
                break;
            case 4://待评价
            case 5://完成
                type = 1004;
                intent.putExtra("ordId", item.getOrdId());
                break;
            case 6://退款中
                type = 1008;
                break;
            default:
                type = 0;
                break;
        }
        intent.putExtra("type", type);
        // The order number is sent for every state, whatever type was chosen.
        intent.putExtra("ordNumber", item.getOrdNumber());
        startActivity(intent);
    }
    /**
     * Inflates one row per product and adds it to rootLayout. Each row shows the product name,
     * quantity, price and image.
     */
    public void addChildView(List<FwsOrderProsBean> list, LinearLayout rootLayout) {
                View rootView = null;
                TextView textView;
                for (FwsOrderProsBean bean :
                        list) {

                    rootView = View.inflate(ct, R.layout.item_fwsorderlist, null);
                    textView = (TextView) rootView.findViewById(R.id.tv_title);
                    textView.setText(bean.getProName());
                    textView = (TextView) rootView.findViewById(R.id.tv_numer);
                    textView.setText("x" + bean.getProNumber());
                    // A price of zero or less hides the price view instead of showing an amount.
                    if (bean.getPrice()>0) {
                        textView = (TextView) rootView.findViewById(R.id.tv_price);
                        textView.setText("¥" + bean.getPrice());
                    }else {
                        rootView.findViewById(R.id.tv_price).setVisibility(View.GONE);
                    }
                    ImageView imgView = (ImageView) rootView.findViewById(R.id.head_icon);
                    GlideHelper.with(ct, bean.getProImg(), 2).into(imgView);

                    rootLayout.addView(rootView);
                }

    }

    /**
     * Binds one order row. onClickListener comes from the base class and is this fragment.
     */
    private class Adapter extends FwsOrderAdapter<FwsOrderUnSureBean.DataBean.ListBean>{

        /**
         * Formats dates in the device's default time zone, with no time-of-day part.
         */
        private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        public Adapter(List list, Context context, OnClickListener onClickListener) {
            super(list, context, onClickListener);
        }

        @Override
        public void bindViewDatas(ViewHolder holder, final FwsOrderUnSureBean.DataBean.ListBean item, int position) {
            addChildView(item.getOrderPros(),holder.order_list);
            holder.tv_ordNumber.setText("订单编号："+item.getOrdNumber());
            holder.tv_rec.setText(item.getRecName()+"/"+item.getRectelPhone());
            holder.tv_madeCount.setText("¥"+item.getMadeCount());
            // outData is read as milliseconds since the epoch. A missing or non-numeric value
            // leaves 0, and then the date text is cleared.
            long time = 0;
            try {
                 time = Long.valueOf(item.getOutData());
            }catch (Exception e){
            }
            if (time!=0) {
                holder.tv_outData.setText(formatter.format(new Date(time)));
            } else {
                holder.tv_outData.setText("");
            }
            // Rows are recycled, so both buttons are made visible again first. Without this, a row
            // that once showed a state-5 order would keep its buttons hidden.
            holder.bt_delete.setVisibility(View.VISIBLE);
            holder.bt_sure.setVisibility(View.VISIBLE);
            // Button labels and visibility per state match the actions in onClickDelete and
            // onClickSure. In states 3 and 5 both buttons are hidden.
            switch (item.getState()){
                case 0://待确认
                case 1://待确认
                    holder.bt_delete.setText("发起退单");
                    holder.bt_sure.setText("确认订单");
                    break;
                case 2://待出库
                    holder.bt_delete.setText("发起退单");
                    holder.bt_sure.setText("确认发货");
                    break;
                case 3://待消费
                    holder.bt_delete.setVisibility(View.GONE);
                    holder.bt_sure.setVisibility(View.GONE);
                    break;
                case 4://待评价
                    holder.bt_delete.setText("追踪物流");
                    holder.bt_sure.setVisibility(View.GONE);
                    break;
                case 5://完成
                    holder.bt_sure.setVisibility(View.GONE);
                    holder.bt_delete.setVisibility(View.GONE);
                    break;
                case 6://退款中
                    holder.bt_delete.setText("退单理由");
                    holder.bt_sure.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // The listeners are set again on every bind, so a recycled row acts on the item it now
            // shows, not on an earlier one.
            holder.bt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClickDelete(item);
                    }
                }
            });
            holder.bt_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClickSure(item);
                    }
                }
            });
        }
    }
}
