/*
 * Shows a paged list of shipped orders fetched from the server with the stored token, inside a
 * pull-to-refresh list. Refresh and the first load request page 1, and scrolling to the last row
 * requests the next page. Each request's page number is captured and passed with the response to
 * processData. Page 1 replaces the rows, later pages are appended, and an empty later page
 * attaches a footer that ends paging until a refresh. Tapping an order opens its detail screen,
 * and each row's relabeled delete button opens logistics tracking for that order.
 */
package com.fennoro.olftb.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.FwsOrderDetatilActivity;
import com.fennoro.olftb.activity.LogisticsDetailsActivity;
import com.fennoro.olftb.adapter.FwsOrderAdapter;
import com.fennoro.olftb.bean.jsonbean.FwsOrderProsBean;
import com.fennoro.olftb.bean.jsonbean.ShipedOrderBean;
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

public class FwsOrderOutconfirmFragment extends BaseFragment implements FwsOrderAdapter.OnClickListener<ShipedOrderBean.DataBean.ListBean> {

    @ViewInject(R.id.listView)
    private ListView listView;

    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created by the first response whose data object is non-null; stays null until then.
     */
    private Adapter adapter;

    /**
     * Footer inflated once and reused; while it is attached, the scroll listener stops requesting
     * pages.
     */
    private View notMoredata;

    /**
     * Holds the most recently parsed response and is replaced on every response.
     */
    private ShipedOrderBean fwsOrderShipedBean;

    /**
     * Latest requested page. Scrolling increments it, refresh resets it to 1, and a failed
     * response lowers it only if that response's page is still the current one.
     */
    private int currentPage = 1;

    private LinearLayout layout_nodata;

    @Override
    protected View initView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_fwsorder, null);
        ViewUtils.inject(this,view);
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

                //滚动到最后一行
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // Loading is skipped while the end-of-list footer is attached or while the
                    // spinner marks a request as in progress.
                    if(listView.getFooterViewsCount() == 0 && !swipeRefreshLayout.isRefreshing()){
                        // The field is advanced before the request so the next scroll asks for the
                        // page after this one.
                        currentPage ++;
                        getNetData(currentPage);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Inflated once so that removeFooterView in processData can find the same view instance.
        notMoredata = LayoutInflater.from(ct).inflate(R.layout.layout_notmoredata, null);

        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        currentPage = 1;
        getNetData(currentPage);

    }

    /**
     * The parameter shadows the field and sets the page sent to the server and the page the
     * response is handled as.
     */
    private void getNetData(int currentPage) {

        swipeRefreshLayout.setRefreshing(true);
        // Captured so the callback handles the response as the page that was requested, even if
        // the field has changed by the time it arrives.
        final int page = currentPage;

        String requestUrl = RequestUrlPaths.BASE_PATH + "fwsApp/shipedOrder.html";
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {

                processData(result, page);
            }
        });
        Map<String,String> paramsMap = new HashMap<>();
        // The token is read through SPManager with "" as the default when none is stored.
        paramsMap.put("token", SPManager.getString(getContext(), "fws_token", ""));
        paramsMap.put("page",currentPage+"");
        try {
            // If postRequest throws, the exception is printed and processData never runs, so the
            // spinner set above stays on.
            httpClientUtil.postRequest(requestUrl,paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processData(String result, int page) {

        // The spinner is cleared as soon as any response arrives, which lets the scroll listener
        // request again.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if(fwsOrderShipedBean != null){
            fwsOrderShipedBean = null;
        }
        fwsOrderShipedBean = GsonUtilsFws.jsonToBean(result, ShipedOrderBean.class, getActivity());
        // An unparsable response only shows a toast and steps a later page back, so the next
        // scroll asks for it again. The list is left as it is.
        if(fwsOrderShipedBean == null){
            Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
            // For example, if page 3 fails while the field is still 3, the field drops to 2 and
            // the next scroll requests 3 again. If a refresh has already reset the field to 1, a
            // late page-3 failure leaves it unchanged.
            if(page > 1 && page == currentPage){
                currentPage--;
            }
        }else{
            if(fwsOrderShipedBean.getData()!=null){
                // The first usable response builds the adapter whatever its page, and shows the
                // empty-state layout if the list is empty.
                if(adapter == null){
                    if(fwsOrderShipedBean.getData().getList().size() > 0){
                        layout_nodata.setVisibility(View.GONE);
                    }else {
                        layout_nodata.setVisibility(View.VISIBLE);
                    }
                    adapter = new FwsOrderOutconfirmFragment.Adapter(fwsOrderShipedBean.getData().getList(), ct, this);
                    listView.setAdapter(adapter);
                } else{
                    // A page-1 response replaces all rows and removes the footer so paging can
                    // resume.
                    if(page == 1){
                        if(fwsOrderShipedBean.getData().getList().size() > 0){
                            layout_nodata.setVisibility(View.GONE);
                        }else {
                            layout_nodata.setVisibility(View.VISIBLE);
                        }
                        if(listView.getFooterViewsCount() > 0){
                            listView.removeFooterView(notMoredata);
                        }
                        adapter.upDateRes(fwsOrderShipedBean.getData().getList());
                    } else{
                        // An empty later page attaches the footer, which blocks further scroll
                        // loads until a refresh. Its empty list is still passed to addRes.
                        if(fwsOrderShipedBean.getData().getList().size() == 0){
                            listView.addFooterView(notMoredata);
                        }
                        adapter.addRes(fwsOrderShipedBean.getData().getList());
                    }
                    // Runs for both the replace and append branches; the first-creation branch
                    // relies on setAdapter instead.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Reached through the row's relabeled delete button; opens logistics details for the order's
     * id.
     */
    @Override
    public void onClickDelete(ShipedOrderBean.DataBean.ListBean bean) {
        Intent intent = new Intent(ct,LogisticsDetailsActivity.class);
        intent.putExtra("ordId",bean.getOrdId());
        startActivity(intent);
    }

    /**
     * Opens the detail screen with type 1004 and the order's id and number.
     */
    @Override
    public void onClickItem(ShipedOrderBean.DataBean.ListBean bean) {
        Intent intent = new Intent(ct,FwsOrderDetatilActivity.class);
        intent.putExtra("type", 1004);
        intent.putExtra("ordId",bean.getOrdId());
        intent.putExtra("ordNumber",bean.getOrdNumber());
        startActivity(intent);
    }

    @Override
    public void onClickSure(ShipedOrderBean.DataBean.ListBean bean) {

    }

    /**
     * Inflates one row per product and appends it to order_list; bindViewDatas calls it every time
     * an order is bound. These product rows have no click handler.
     */
    public void addChildView(List<FwsOrderProsBean> data, LinearLayout order_list) {
        for (FwsOrderProsBean fwsOrderProsBean : data) {
            View view = View.inflate(ct, R.layout.item_fwsorderlist,null);
            TextView name = (TextView) view.findViewById(R.id.tv_title);
            name.setText(fwsOrderProsBean.getProName());
            TextView number = (TextView) view.findViewById(R.id.tv_numer);
            number.setText("x"+ fwsOrderProsBean.getProNumber());
            // Only a positive price is shown. For example, 8 shows "¥8", while 0 hides the price
            // view.
            if(fwsOrderProsBean.getPrice() > 0){
                TextView price = (TextView) view.findViewById(R.id.tv_price);
                price.setText("¥"+fwsOrderProsBean.getPrice());
            }else {
                view.findViewById(R.id.tv_price).setVisibility(View.GONE);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.head_icon);
            GlideHelper.with(ct, fwsOrderProsBean.getProImg(), 2).into(imageView);
            order_list.addView(view);
        }
    }

    /**
     * Binds shipped orders into FwsOrderAdapter's shared row holder, relabeling its fields and
     * turning the delete button into a tracking button.
     */
    private class Adapter extends FwsOrderAdapter<ShipedOrderBean.DataBean.ListBean>{

        private SimpleDateFormat formatter;
        public Adapter(List<ShipedOrderBean.DataBean.ListBean> data, Context ct, OnClickListener onClickListener){
            super(data,ct,onClickListener);
            // Formats dates as year-month-day in the default time zone. For example, 86400000 ms
            // gives "1970-01-02" in UTC.
            formatter = new SimpleDateFormat("yyyy-MM-dd");
        }
        @Override
        public void bindViewDatas(ViewHolder holder, final ShipedOrderBean.DataBean.ListBean dataList, int postion) {

            addChildView(dataList.getOrderPros(), holder.order_list);

            holder.tv_ordNumber.setText("订单编号：" + dataList.getOrdNumber());
            // The holder's receiver field shows the recipient name, under a label changed to match
            // this list.
            holder.tv_rec.setText(dataList.getRecName());
            // The count field and its label are hidden for this list.
            holder.tv_madeCount.setVisibility(View.GONE);
            holder.tv_rec_key.setText("操作人");
            holder.tv_outData_key.setText("发货时间");
            holder.tv_madeCount_key.setVisibility(View.GONE);
            long millis = dataList.getOutDate();
            // A zero timestamp means no date, so the field is left empty rather than showing the
            // epoch.
            if(millis!= 0){
                holder.tv_outData.setText(formatter.format(new Date(millis)));
            }else {
                holder.tv_outData.setText("");
            }
            // The confirm button is hidden, and the delete button is relabeled as logistics
            // tracking.
            holder.bt_sure.setVisibility(View.GONE);
            holder.bt_delete.setText("追踪物流");
            // The click is forwarded to the listener's onClickDelete; here that listener is the
            // fragment, which opens logistics details.
            holder.bt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against an adapter built without a listener; a tap then does nothing.
                    if(onClickListener!= null){
                        onClickListener.onClickDelete(dataList);
                    }
                }
            });
        }
    }
}
