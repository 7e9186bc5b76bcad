/*
 * Shows a pull-to-refresh list of orders of type 1 for one yyjlId, loaded 15 per page, and lets
 * the user act on each order through sureOrder.html. initView builds the list and registers the
 * refresh listeners. initData, pull-down and scroll-to-end all call getNetData, and its response
 * goes to processData. The mIsStart flag decides whether a response replaces the list or is
 * appended to it, while currentPage and hasMoreData follow the paging info the server returns. A
 * click on an order goes through onOrderClickListener to handleOrder, and a successful result
 * removes that order from the adapter's list. initView must run before initData, because initData
 * uses mPullListView.
 */
package com.fennoro.olftb.view.orderpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.OrderMangerActivity;
import com.fennoro.olftb.adapter.UnsureOrderList2Adapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.UnsureOrderJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnsureOrder extends BasePage {

    private FrameLayout product_match_list_content;
    private LinearLayout layout_nodata;
    private PullToRefreshListView mPullListView;
    private ListView mListView;

    private UnsureOrderJson unsureOrderList;
    private UnsureOrderList2Adapter unsureOrderListAdapter;

    /**
     * Last page number reported by the server; the next scroll load asks for currentPage + 1.
     */
    private int currentPage;
    /**
     * Set back to true on each successful load and set to false once the page reaches the total;
     * passed to setHasMoreData so scroll loading stops at the end.
     */
    private boolean hasMoreData = true;
    /**
     * True for first-page requests, whose response replaces the list, and false for load-more
     * requests, whose response is appended. processData reads this field when the response
     * arrives, so it must be set before getNetData is called.
     */
    private boolean mIsStart = true;

    private DeleteItemResult deleteItemResult;

    /**
     * Sent unchanged as the yyjlId parameter of every list request.
     */
    String yyjlId;
    public UnsureOrder(Context ct,String yyjlId) {
        super(ct);
        this.yyjlId = yyjlId;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.product_match_list, null);
        product_match_list_content = (FrameLayout) view.findViewById(R.id.product_match_list_content);
        layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
        hasMoreData = true;
        mIsStart = true;
        //下拉刷新
        mPullListView = new PullToRefreshListView(ct);
        product_match_list_content.addView(mPullListView);
        // Pull-up loading is off, so the next page is loaded only by scrolling to the end of the
        // list.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.doPullRefreshing(true, 0);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetWorkUtil.isNetWork(ct)) {
                    mIsStart = true;
                    getNetData(1);
                } else {
                    // Both completion calls are made so that whichever indicator is showing stops
                    // even though no request was sent.
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    YGApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetWorkUtil.isNetWork(ct)) {
                    mIsStart = false;
                    // For example, after page 2 has loaded, scrolling to the end requests page 3.
                    getNetData(currentPage + 1);
                } else {
                    YGApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                }

            }
        });
        mListView = mPullListView.getRefreshableView();
        // A divider height of 0 dip gives 0 px, so rows touch with no divider.
        mListView.setDividerHeight(DeviceUtils.dip2px(ct, 0));
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setHorizontalScrollBarEnabled(false);

        return view;
    }

    @Override
    public void initData() {
        if (NetWorkUtil.isNetWork(ct)) {
            mIsStart = true;
            getNetData(1);
        } else {
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            YGApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }

    }
    private void getNetData(int page) {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                processData(result);
            }
        });
        String path = RequestUrlPaths.BASE_URL_PATH + "getOrderListTwoByOrderType.html";
        Map<String, String> params = new HashMap();

        params.put("token", SPManager.getString(ct, "token", ""));
        // Keyword is always empty, and order type and page size are fixed at "1" and "15".
        params.put("keyword", "");
        params.put("page", page + "");
        params.put("orderType", "1");
        params.put("pagecount", "15");
        params.put("yyjlId", yyjlId);

        try {
            util.postRequest(path, params);
        } catch (Exception e) {
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            e.printStackTrace();

        }


    }

    private void processData(String result) {
        if (this.unsureOrderList != null) {
            this.unsureOrderList = null;
        }
        // ct is cast to OrderMangerActivity, so this page only works when its context is that
        // activity; otherwise the cast throws a ClassCastException.
        this.unsureOrderList = GsonUtils.jsonToBean(result, UnsureOrderJson.class,(OrderMangerActivity)ct);
        // Null means the response could not be parsed: a toast is shown, the list stays as it was,
        // and the indicators are still completed below.
        if (this.unsureOrderList == null) {
            YGApplication.showToast(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (this.unsureOrderList.getData() != null) {
                // The first response with data creates the adapter from that response's own order
                // list, whatever mIsStart is.
                if (unsureOrderListAdapter == null) {
                    if(unsureOrderList.getData().getOrders().size()>0){
                        layout_nodata.setVisibility(View.GONE);
                    }else{
                        layout_nodata.setVisibility(View.VISIBLE);
                    }
                    //第一次创建初始化adapter
                    unsureOrderListAdapter = new UnsureOrderList2Adapter(ct, unsureOrderList.getData().getOrders(),onOrderClickListener);
                    mListView.setAdapter(unsureOrderListAdapter);
                } else {
                    if (mIsStart) {
                        if(unsureOrderList.getData().getOrders().size()>0){
                            layout_nodata.setVisibility(View.GONE);
                        }else{
                            layout_nodata.setVisibility(View.VISIBLE);
                        }
                        unsureOrderListAdapter.setList(unsureOrderList.getData().getOrders());
                        hasMoreData = true;
                    } else {
                        // The adapter's current list is changed in place and the new page is added
                        // to its end.
                        List<UnsureOrderJson.DataBean.OrdersBean> olist = unsureOrderListAdapter.getList();
                        olist.addAll(unsureOrderList.getData().getOrders());
                        unsureOrderListAdapter.setList(olist);
                        hasMoreData = true;
                        setLastUpdateTime();//设置更新时间
                    }
                    unsureOrderListAdapter.notifyDataSetChanged();
                }
                // For example, page 3 with pagetotal 3 sets hasMoreData to false and stops scroll
                // loading, while page 2 of 3 leaves it true. Only an exact match ends paging.
                currentPage = this.unsureOrderList.getData().getPage().getPage();
                if (this.unsureOrderList.getData().getPage().getPagetotal() == currentPage) {
                    hasMoreData = false;
                }
            }

        }
        // These calls run after every response, including a failed parse, so the refresh
        // indicators always stop.
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        mPullListView.setHasMoreData(hasMoreData);
    }

    // 设置最后更新的时间
    private void setLastUpdateTime() {
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * Handles clicks from the adapter; when offline it shows a toast and sends nothing.
     */
    private OnOrderClickListener onOrderClickListener = new OnOrderClickListener() {
        @Override
        public void onOrderClick(int position, int type) {
            if (NetWorkUtil.isNetWork(ct)) {
                handleOrder(position,type);
            } else {
                YGApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * position indexes the adapter's list at click time, and type is passed through unchanged as
     * the "type" request parameter.
     */
    private void handleOrder(final int position,int type) {
        // The dialog is dismissed in processHandleOrder, or in the catch block below if sending
        // fails.
        showLoadingDialog();
        final UnsureOrderJson.DataBean.OrdersBean order = unsureOrderListAdapter.getList().get(position);

        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                // Uses the order captured when the request was sent.
                processHandleOrder(result,order);
            }
        });
        String path = RequestUrlPaths.BASE_URL_PATH + "sureOrder.html";
        Map<String, String> params = new HashMap();

        params.put("token", SPManager.getString(ct, "token", ""));
        // The id is read from the same position as the captured order, so the request and the
        // later removal refer to the same element.
        params.put("id", unsureOrderListAdapter.getList().get(position).getId());
        params.put("type", type+"");

        try {
            util.postRequest(path, params);
        } catch (Exception e) {
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    private void processHandleOrder(String result,UnsureOrderJson.DataBean.OrdersBean order) {
        dismissLoadingDialog();
        if (this.deleteItemResult != null) {
            this.deleteItemResult = null;
        }
        this.deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class,(OrderMangerActivity)ct);
        if (deleteItemResult == null) {
            YGApplication.showToast(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            // Only a result whose data reports success as the string "true" removes the order. Any
            // other result leaves the list unchanged and shows no message.
            if(deleteItemResult.data!=null && deleteItemResult.data.success.equals("true")){
                List<UnsureOrderJson.DataBean.OrdersBean> olist = unsureOrderListAdapter.getList();
                // remove(Object) drops the first element equal to the captured order; if a refresh
                // in the meantime left no equal element, the list stays unchanged.
                olist.remove(order);
                unsureOrderListAdapter.setList(olist);
                unsureOrderListAdapter.notifyDataSetChanged();
            }

        }
    }
}
