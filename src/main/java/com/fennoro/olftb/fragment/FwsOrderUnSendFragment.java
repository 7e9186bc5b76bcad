/*
 * Shows a paged list of orders fetched from fwsApp/unShipOrder.html, with pull-to-refresh and
 * load-more on scroll. From each row the user can open a send-confirmation screen or start a
 * refund after typing a reason. initData, the refresh listener and the scroll listener all call
 * getNetData, whose HTTP callback passes the raw response to processData. processData parses the
 * response into unShipOrderBean and builds or updates the adapter. currentPage is shared by these
 * paths: refresh and initData reset it to 1, scrolling raises it, and a failed parse lowers it
 * again. The notMoredata footer, attached after an empty later page, blocks scroll loading until a
 * page-1 result removes it.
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
import com.fennoro.olftb.activity.OrderConfirmSendCheckActivity;
import com.fennoro.olftb.adapter.FwsOrderAdapter;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.FwsOrderProsBean;
import com.fennoro.olftb.bean.jsonbean.UnShipOrderBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtilsFws;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FWS 待发货Fragment
 *
 */
public class FwsOrderUnSendFragment extends BaseFragment implements FwsOrderAdapter.OnClickListener<UnShipOrderBean.DataBean.ListBean> {

    /**
     * Holds the latest parsed response and is replaced on every processData call.
     */
    private UnShipOrderBean unShipOrderBean;
    /**
     * Built from the first usable response, whatever page it was for, and reused for all later
     * responses.
     */
    private Adapter adapter;
    private LinearLayout layout_nodata;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.listView)
    private ListView listView;
    /**
     * End-of-list footer, inflated once in initView and attached or detached by processData. The
     * scroll listener stops paging while it is attached.
     */
    private View notMoredata;
    /**
     * The page the most recent request asked for. It starts at 1.
     */
    private int currentPage = 1;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_fwsorder, null);
        // Must run before the listener setup below, because swipeRefreshLayout and listView are
        // filled in from their @ViewInject annotations.
        ViewUtils.inject(this, view);
        layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull always restarts at the first page, so processData replaces the rows
                // through upDateRes.
                currentPage = 1;
                getNetData(currentPage);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //1.scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE 闲置状态的时候才去请求数据
                //2.view.getLastVisiblePosition()==view.getCount-1 最后一条显示的时候表示整个可见的界面已经滑动到底部了
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)
                        && listView.getFooterViewsCount() == 0 && !swipeRefreshLayout.isRefreshing()) {
                    // The footer check stops paging after an empty page, and the isRefreshing
                    // check prevents overlapping requests because getNetData turns the spinner on
                    // before posting. The page is raised before the request, for example from 1 to
                    // 2, and processData lowers it again if the reply cannot be parsed.
                    currentPage += 1;
                    getNetData(currentPage);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Inflated with a null parent so that addFooterView can attach it later.
        notMoredata = LayoutInflater.from(ct).inflate(R.layout.layout_notmoredata, null);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Resetting here makes the result take processData's page-1 path; startRefund relies on
        // this when it reloads through initData(null).
        currentPage = 1;
        getNetData(1);
    }

    private void getNetData(int page) {
        // The scroll listener reads this spinner state to avoid starting a second load;
        // processData clears it.
        swipeRefreshLayout.setRefreshing(true);
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/unShipOrder.html";
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                processData(result);
            }
        });
        Map<String, String> map = new HashMap<String, String>();
        // The fws_token preference is sent, or an empty string when unset, together with the page
        // as decimal text. Unlike the outbound list, no state field is sent.
        map.put("token", SPManager.getString(getContext(), "fws_token", ""));
        map.put("page", page + "");
        try {
            // Any exception thrown by postRequest is printed and otherwise ignored.
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processData(String result) {
        // Stopping the spinner first, on every outcome, lets the next scroll load again.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (unShipOrderBean != null) {
            unShipOrderBean = null;
        }
        unShipOrderBean = GsonUtilsFws.jsonToBean(result, UnShipOrderBean.class, getActivity());
        // A null result from jsonToBean counts as a failed request.
        if (unShipOrderBean == null) {
            if (currentPage > 1) {
                // This rolls back the scroll listener's advance so the same page is asked for
                // again. For example, if loading page 2 fails, currentPage returns to 1 and the
                // next scroll requests 2 again.
                currentPage -= 1;
            }
            Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else if (unShipOrderBean.getData() == null || unShipOrderBean.getData().getList() == null) {

        } else {
            // Reached only when data and list are both non-null; a missing data or list leaves the
            // rows, footer and page counter untouched. The first usable response builds the
            // adapter directly, even for a later page.
            if (adapter == null) {
                if (unShipOrderBean.getData().getList().size() > 0){
                    layout_nodata.setVisibility(View.GONE);
                }else {
                    layout_nodata.setVisibility(View.VISIBLE);
                }
                adapter = new Adapter(unShipOrderBean.getData().getList(), ct, this);
                listView.setAdapter(adapter);
            } else {
                // Page-1 results update the empty-state view, detach any end-of-list footer and go
                // to upDateRes. Later pages go to addRes.
                if (currentPage == 1) {
                    if (unShipOrderBean.getData().getList().size() > 0){
                        layout_nodata.setVisibility(View.GONE);
                    }else {
                        layout_nodata.setVisibility(View.VISIBLE);
                    }
                    if (listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(notMoredata);
                    }
                    adapter.upDateRes(unShipOrderBean.getData().getList());
                } else {
                    // An empty later page attaches the footer, which makes the scroll listener's
                    // footer check fail until a refresh. For example, if pages 1 and 2 have rows
                    // and page 3 is empty, the footer is added and currentPage stays at 3.
                    if (unShipOrderBean.getData().getList().size() == 0) {
                        listView.addFooterView(notMoredata);
                    }
                    adapter.addRes(unShipOrderBean.getData().getList());
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 告诉fws那边，发起退款
     *
     * @param refundExplain
     * @param ordNumber
     */
    public void startRefund(String refundExplain, String ordNumber) {
        // The loading dialog is dismissed first thing in the callback, before any result check, so
        // it closes on every callback outcome.
        showLoadingDialog();
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/startRefund.html";
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                // A null result shows the network error toast and leaves the list as it is.
                if (result == null) {
                    YGApplication.showToast(ct, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }
                BaseBean bean = GsonUtilsFws.jsonToBean(result, BaseBean.class, getActivity());
                // Only result == 1 counts as success. Otherwise the server's msg is shown, or the
                // network error text when the reply cannot be parsed.
                if (bean == null || bean.result != 1) {
                    YGApplication.showToast(ct, bean == null ? "网络错误" : bean.msg, Toast.LENGTH_LONG).show();
                    return;
                }
                YGApplication.showToast(ct, "发起退单成功", Toast.LENGTH_LONG).show();
                // Reloads from page 1 after a successful refund request; initData also resets
                // currentPage.
                initData(null);
            }
        });
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SPManager.getString(getContext(), "fws_token", ""));
        map.put("refundExplain", refundExplain);
        map.put("ordNumber", ordNumber);
        // Sends the reason, the order number and a fixed refundState of "30" along with the
        // fws_token preference.
        map.put("refundState", "30");
        try {
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickDelete(final UnShipOrderBean.DataBean.ListBean dataBean) {
        // Opens a dialog with a text field for the refund reason; the refund request is sent only
        // from the positive button.
        AlertDialog.Builder builder = new AlertDialog.Builder(ct);
        builder.setTitle("请输入退单理由");
        View view = LayoutInflater.from(ct).inflate(R.layout.item_dialog, null);
        builder.setView(view);
        final EditText username = (EditText) view.findViewById(R.id.ed);
        //添加确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String refundExplain = username.getText().toString().trim();
                // The reason is trimmed first, so input made only of spaces counts as empty and
                // shows the failure toast without sending anything.
                if (TextUtils.isEmpty(refundExplain)) {
                    YGApplication.showToast(ct, "退单失败，退单理由为空", Toast.LENGTH_LONG).show();
                } else {
                    startRefund(refundExplain, dataBean.getOrdNumber());
                }
            }
        });
        //添加取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // Does nothing beyond the dismissal that AlertDialog buttons already perform.
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();//使用show()方法显示对话框
    }

    @Override
    public void onClickSure(UnShipOrderBean.DataBean.ListBean dataBean) {
        // Passes the order number and two comma-joined strings to the send-check screen; the
        // position of each product code matches the position of its quantity.
        Intent intent = new Intent(ct, OrderConfirmSendCheckActivity.class);
        intent.putExtra("orderNum", dataBean.getOrdNumber());
        String codeStr = "";
        String numberStr = "";
        List<FwsOrderProsBean> list = dataBean.getOrderPros();
        // A comma goes before every entry after the first, decided by whether codeStr already
        // holds text, and numberStr takes a comma at the same moment. For example, products with
        // codes A1 and B2 and numbers 3 and 5 give codeStr "A1,B2" and numberStr "3,5". An empty
        // list leaves both strings empty.
        for (FwsOrderProsBean bean : list) {
            if (!TextUtils.isEmpty(codeStr)) {
                codeStr += ",";
                numberStr += ",";
            }
            codeStr += bean.getProCode();
            numberStr += bean.getProNumber();
        }
        intent.putExtra("codeStr", codeStr);
        intent.putExtra("numberStr", numberStr);
        startActivity(intent);
    }

    @Override
    public void onClickItem(UnShipOrderBean.DataBean.ListBean dataBean) {
        Intent intent = new Intent(ct, FwsOrderDetatilActivity.class);
        // The detail screen receives type 1002 and only the order number, not the serialized row.
        intent.putExtra("type", 1002);
        intent.putExtra("ordNumber", dataBean.getOrdNumber());
        startActivity(intent);
    }

    /**
     * Appends one child row per product to order_list. Each row shows the name, "x" plus
     * getProNumber, the price only when it is above 0, and the image loaded through GlideHelper. A
     * null list throws NullPointerException from the for-each.
     */
    public void addChildView(List<FwsOrderProsBean> orderPros, LinearLayout order_list) {
        for (FwsOrderProsBean dataList : orderPros) {
            View view = View.inflate(ct, R.layout.item_fwsorderlist, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(dataList.getProName());

            TextView tv_numer = (TextView) view.findViewById(R.id.tv_numer);
            tv_numer.setText("x" + dataList.getProNumber());

            // A price of 0 or below hides the price view.
            if (dataList.getPrice() > 0) {
                TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_price.setText("¥" + dataList.getPrice());
            } else {
                view.findViewById(R.id.tv_price).setVisibility(View.GONE);
            }
            ImageView head_icon = (ImageView) view.findViewById(R.id.head_icon);
            GlideHelper.with(ct, dataList.getProImg(), 2).into(head_icon);
            order_list.addView(view);
        }
    }

    private class Adapter extends FwsOrderAdapter<UnShipOrderBean.DataBean.ListBean> {
        /**
         * Formats in the default locale and time zone, with one instance per adapter.
         */
        private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        public Adapter(List<UnShipOrderBean.DataBean.ListBean> result, Context context, OnClickListener onClickListener) {
            super(result, context, onClickListener);
        }

        @Override
        public void bindViewDatas(ViewHolder holder, final UnShipOrderBean.DataBean.ListBean dataList, int i) {
            // For orders the product rows come from getOrderPros, which onClickSure also reads.
            addChildView(dataList.getOrderPros(), holder.order_list);
            holder.tv_ordNumber.setText("订单编号：" + dataList.getOrdNumber());
            holder.tv_rec.setText(dataList.getRecName() + "/" + dataList.getRectelPhone());
            holder.tv_madeCount.setText("¥" + dataList.getMadeCount());
            long millis = 0;
            // outData arrives as a string of epoch milliseconds. Anything Long.valueOf cannot
            // parse, including null, leaves 0, and the date text is cleared. For example,
            // "86400000" shows 1970-01-02 in a UTC zone.
            try {
                millis = Long.valueOf(dataList.getOutData());
            } catch (Exception e) {

            }
            if (millis != 0) {
                holder.tv_outData.setText(formatter.format(new Date(millis)));
            } else {
                holder.tv_outData.setText("");
            }
            holder.bt_delete.setText("发起退单");
            // Forwards to onClickDelete, which asks for a refund reason before calling
            // startRefund.
            holder.bt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClickDelete(dataList);

                    }
                }
            });
            holder.bt_sure.setText("确认发货");
            // Forwards to onClickSure, which builds the code and number strings from this same
            // order.
            holder.bt_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClickSure(dataList);

                    }
                }
            });

        }

    }
}
