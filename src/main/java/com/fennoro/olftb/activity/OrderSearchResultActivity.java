package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.OrderSearchResultListAdapter2;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.UnsureOrderJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a paged list of orders that match the "keyWord" extra, 15 per page, using pull-down
 * refresh and scroll-to-load.
 */
@ContentView(R.layout.order_search_result)
public class OrderSearchResultActivity extends BaseActivity
        implements View.OnClickListener {
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;
    @ViewInject(R.id.back_index_ll)
    private LinearLayout back_index_ll;
    @ViewInject(R.id.product_match_list_content)
    private FrameLayout product_match_list_content;

    private PullToRefreshListView mPullListView;
    private ListView mListView;

    private int currentPage;
    private DeleteItemResult deleteItemResult;
    private UnsureOrderJson filterOrders;
    private OrderSearchResultListAdapter2 orderSearchResultListAdapter;
    private boolean hasMoreData = true;
    private String keyWord;
    /**
     * When true, the next response replaces the list. When false, it is appended to the rows
     * already shown.
     */
    private boolean mIsStart = true;
    /**
     * Serves both as the adapter state that opens the comment screen and as the request code for
     * that screen.
     */
    private static final int TO_COMMENT = 100;
    private OnOrderClickListener onOrderClickListener = new OnOrderClickListener() {
        @Override
        public void onOrderClick(int position, int state) {
            if (state == TO_COMMENT) {
                Intent intent = new Intent(OrderSearchResultActivity.this,
                        OrderCommentDetailActivity.class);
                intent.putExtra("orderid",
                        orderSearchResultListAdapter.getList().get(position)
                                .getId());
                startActivityForResult(intent, TO_COMMENT);

            } else {
                // The loading overlay is shown before the request. processHandleOrder hides it, as
                // does the no-network branch or a request that throws.
                load_content.setVisibility(View.VISIBLE);
                if (NetWorkUtil.isNetWork(OrderSearchResultActivity.this)) {
                    handleOrder(position, state);
                } else {
                    load_content.setVisibility(View.GONE);
                    YGApplication.showToast(OrderSearchResultActivity.this,
                            R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        back_index_ll.setOnClickListener(this);

        keyWord = getIntent().getStringExtra("keyWord");

        mPullListView = new PullToRefreshListView(this);
        product_match_list_content.addView(mPullListView);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.doPullRefreshing(true, 0);
        mPullListView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if (NetWorkUtil.isNetWork(
                                OrderSearchResultActivity.this)) {
                            mIsStart = true;
                            getNetData(1);
                        } else {
                            // Both indicators are completed because either direction may be
                            // showing.
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                            YGApplication.showToast(
                                    OrderSearchResultActivity.this,
                                    R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if (NetWorkUtil.isNetWork(
                                OrderSearchResultActivity.this)) {
                            mIsStart = false;
                            // The next page comes from the page number the server last reported,
                            // not from a local counter. Pull-down always asks for page 1.
                            getNetData(currentPage + 1);
                        } else {
                            YGApplication.showToast(
                                    OrderSearchResultActivity.this,
                                    R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                        }

                    }
                });

        mListView = mPullListView.getRefreshableView();
        mListView.setDividerHeight(DeviceUtils.dip2px(this, 0.0f));
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(OrderSearchResultActivity.this,
                        OrderDetailActivity.class);
                UnsureOrderJson.DataBean.OrdersBean ordersBean = orderSearchResultListAdapter
                        .getList().get(position);
                intent.putExtra("orderid", ordersBean.getId());
                intent.putExtra("type", ordersBean.getType());

                // Maps the list state to the state code of the detail screen: 0→0, 1→2, 2→3, 3→4
                // (not yet appraised) or 7, and 4→5. Any other state sends no "state" extra.
                if (ordersBean.getState() == 0) {
                    intent.putExtra("state", 0);
                } else if (ordersBean.getState() == 1) {
                    intent.putExtra("state", 2);
                } else if (ordersBean.getState() == 2) {
                    intent.putExtra("state", 3);
                } else if (ordersBean.getState() == 3) {
                    if (ordersBean.getIsAppraise() == 0) {
                        intent.putExtra("state", 4);
                    } else {
                        intent.putExtra("state", 7);
                    }
                } else if (ordersBean.getState() == 4) {
                    intent.putExtra("state", 5);
                }
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.back_index_ll:
                AppManager.getAppManager()
                        .finishAllActivity(MainActivity.class);
                ((YGApplication) getApplicationContext()).changeFragment = 0;
                break;
        }
    }

    /**
     * 获取网络数据
     */
    private void getNetData(final int passOrderCurrentPage) {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                processData(data);
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "getOrderListTwoByOrderType.html";
        Map<String, String> params = new HashMap<String, String>();
        String server_token = SPManager.getString(this, "token", "");
        params.put("token", server_token);
        params.put("keyword", keyWord);
        params.put("page", passOrderCurrentPage + "");
        params.put("orderType", "0");
        // The page size sent here must stay in step with the server's page and pagetotal values
        // used in processData.
        params.put("pagecount", "15");
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            load_content.setVisibility(View.GONE);
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            e.printStackTrace();
        }
    }

    /**
     * Parses one page of results. A null parse shows a toast and leaves the list alone. A null
     * data block changes nothing. In every case the overlay and indicators are reset at the end.
     */
    private void processData(String data) {
        if (filterOrders != null) {
            filterOrders = null;
        }
        filterOrders = GsonUtils.jsonToBean(data, UnsureOrderJson.class, this);

        if (filterOrders == null) {
            YGApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (filterOrders.getData() != null) {
                // The first successful response creates the adapter from its orders, whatever
                // mIsStart says.
                if (orderSearchResultListAdapter == null) {
                    orderSearchResultListAdapter = new OrderSearchResultListAdapter2(
                            this, filterOrders.getData().getOrders(),
                            onOrderClickListener);
                    mListView.setAdapter(orderSearchResultListAdapter);
                } else {
                    if (!mIsStart) {
                        // Appends in place to the list the adapter already holds, then hands it
                        // back.
                        List<UnsureOrderJson.DataBean.OrdersBean> list = orderSearchResultListAdapter
                                .getList();
                        for (UnsureOrderJson.DataBean.OrdersBean pm : filterOrders
                                .getData().getOrders()) {
                            list.add(pm);
                        }
                        orderSearchResultListAdapter.setList(list);
                    } else {
                        orderSearchResultListAdapter
                                .setList(filterOrders.getData().getOrders());
                        // A fresh load clears any earlier end-of-data state. The check below may
                        // set it false again.
                        hasMoreData = true;
                        setLastUpdateTime();
                    }
                    orderSearchResultListAdapter.notifyDataSetChanged();
                }
                currentPage = filterOrders.getData().getPage()
                        .getPage();
                // Paging stops only when the reported page equals pagetotal. Example: with
                // pagetotal 3, loading page 3 sets hasMoreData to false, so scroll loading stops.
                if (filterOrders.getData().getPage().getPagetotal()
                        == currentPage) {
                    hasMoreData = false;
                }
            }
        }
        load_content.setVisibility(View.GONE);
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        mPullListView.setHasMoreData(hasMoreData);

    }

    private void setLastUpdateTime() {
        String text = DateUtil
                .getTimeByCurrentTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private void handleOrder(final int position, int state) {
        final UnsureOrderJson.DataBean.OrdersBean ordersBean = orderSearchResultListAdapter
                .getList().get(position);
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                processHandleOrder(data, orderSearchResultListAdapter.getList()
                        .indexOf(ordersBean));
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "sureOrder.html";
        Map<String, String> params = new HashMap<String, String>();
        String server_token = SPManager.getString(this, "token", "");
        params.put("token", server_token);
        // position indexes the adapter list, so the list must not change between the click and
        // this call.
        params.put("id", orderSearchResultListAdapter.getList().get(position).getId());
        params.put("type", state + "");
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            load_content.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    private void processHandleOrder(String data, int position) {
        if (deleteItemResult != null) {
            deleteItemResult = null;
        }
        deleteItemResult = GsonUtils.jsonToBean(data, DeleteItemResult.class,
                this);

        if (deleteItemResult == null) {
            YGApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (deleteItemResult.data != null) {
                // Only "true" removes the row. Any other value leaves the list as it is, with no
                // message.
                if (deleteItemResult.data.success.equals("true")) {
                    ((YGApplication) getApplicationContext()).handlerResult = true;
                    List<UnsureOrderJson.DataBean.OrdersBean> list = orderSearchResultListAdapter
                            .getList();
                    // The position is looked up again when the reply arrives. If the list was
                    // reloaded in the meantime, the row is not found and nothing is removed.
                    if (position >= 0) {
                        list.remove(position);
                    }
                    orderSearchResultListAdapter.setList(list);
                    orderSearchResultListAdapter.notifyDataSetChanged();
                }
            }
        }
        load_content.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // While the application flag is true, every resume reloads from page 1 and replaces the
        // list.
        if (((YGApplication) getApplicationContext()).handlerResult) {
            load_content.setVisibility(View.VISIBLE);
            if (NetWorkUtil.isNetWork(this)) {
                mIsStart = true;
                getNetData(1);
            } else {
                load_content.setVisibility(View.GONE);
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                YGApplication.showToast(this, R.string.network_not_connected, Toast.LENGTH_SHORT)
                        .show();
            }
        }
        super.onResume();
    }
}
