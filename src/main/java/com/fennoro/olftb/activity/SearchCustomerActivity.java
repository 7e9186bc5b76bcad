/*
 * Customer search: it sends the "sortString" keyword from the launching intent to the server and
 * shows the results page by page in a pull-to-refresh list built in code. getNetData posts a page
 * index. processData parses the reply, then either creates the adapter, appends the page (mIsStart
 * false) or replaces the list (mIsStart true). It then stores the page number the server reports
 * and turns off "load more" once that page equals the page total. Pull-down refresh is disabled,
 * so new pages normally come from scroll loading, which first checks the network.
 */
package com.fennoro.olftb.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.CustomerAdapter;
import com.fennoro.olftb.bean.jsonbean.GetCustomer;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.search_customer)
public class SearchCustomerActivity extends BaseActivity implements
        View.OnClickListener {
    @ViewInject(R.id.product_match_list_content)
    private FrameLayout product_match_list_content;//列表容器

    private String sortString;//搜索关键字

    @ViewInject(R.id.load_content)
    private FrameLayout load_content;

    private CustomerAdapter orderCommentListAdapter;

    /**
     * The page number reported in the last response; the next scroll load asks for currentPage +
     * 1.
     */
    private int currentPage;

    /**
     * Reset to true on a fresh load and set to false once the last page arrives; processData
     * passes it to the list after each response.
     */
    private boolean hasMoreData = true;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    private GetCustomer bean;
    private PullToRefreshListView mPullListView;
    private ListView mListView;

    /**
     * Tells processData whether to replace the list (true) or append to it (false); each refresh
     * listener sets it just before its request.
     */
    private boolean mIsStart = true; //是否从头开始获取数据

    @Override
    public void initView() {

        hasMoreData = true;
        mIsStart = true;
        mPullListView = new PullToRefreshListView(this);
        // The pull-to-refresh list is created in code and placed into the container from the
        // layout.
        product_match_list_content.addView(mPullListView);
        // 是否可以下拉刷新
        mPullListView.setPullLoadEnabled(false);
        // 是否可以上拉显示更多，即加载更多
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // When offline, both refresh states are ended so the list stops showing progress,
                // and a toast reports the missing network.
                if (NetWorkUtil.isNetWork(SearchCustomerActivity.this)) {
                    mIsStart = true;
                    getNetData(1);
                } else {
                    mPullListView.onPullDownRefreshComplete();// 控件提供的刷新结束的方法
                    mPullListView.onPullUpRefreshComplete();
                    YGApplication.showToast(SearchCustomerActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                if (NetWorkUtil.isNetWork(SearchCustomerActivity.this)) {
                    // Marks the request as a continuation, so processData appends the new page to
                    // the existing rows.
                    mIsStart = false;
                    getNetData(currentPage + 1);
                } else {
                    YGApplication.showToast(SearchCustomerActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();

                    mPullListView.onPullDownRefreshComplete();// 控件提供的刷新结束的方法
                    mPullListView.onPullUpRefreshComplete();
                }
            }

        });

        mListView = mPullListView.getRefreshableView();
        mListView.setVerticalScrollBarEnabled(false);// 设置没有纵向滚动条
        mListView.setHorizontalScrollBarEnabled(false);// 设置没有横向滚动条
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });


    }

    @Override
    public void initData() {
        back_ll.setOnClickListener(this);
        sortString = getIntent().getStringExtra("sortString");
        // Loads the first page; mIsStart is already true from initView.
        getNetData(1);
    }

    /**
     * 获取服务器数据
     *
     * @param index 当前请求页
     */
    private void getNetData(int index) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(
                new OnGetResponseData() {
                    @Override
                    public void OnGetData(String json) {
                        // 结束刷新
                        processData(json);
                    }
                });
        String url = RequestUrlPaths.BASE_URL_PATH
                + "customer/get.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token",
                SPManager.getString(this, "token", ""));
        params.put("page", index + "");
        params.put("sortString", sortString);
        // On a send failure, the overlay is hidden and both refresh states are ended, as
        // processData does after a response.
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            load_content.setVisibility(View.GONE);
            mPullListView.onPullDownRefreshComplete();// 控件提供的刷新结束的方法
            mPullListView.onPullUpRefreshComplete();
            e.printStackTrace();
        }
    }

    private void processData(String json) {
        if (bean != null) {
            bean = null;
        }
        // Each response replaces the previous bean; a null result means the JSON could not be
        // parsed, and a server error toast is shown.
        bean = GsonUtils.jsonToBean(json, GetCustomer.class, SearchCustomerActivity.this);
        if (bean == null) {
            YGApplication.showToast(SearchCustomerActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (bean != null) {
                // The first parsed response creates the adapter from that page's users, whatever
                // mIsStart says.
                if (orderCommentListAdapter == null) {
                    orderCommentListAdapter = new CustomerAdapter(
                            this, bean.data.users);
                    mListView.setAdapter(orderCommentListAdapter);
                } else {
                    if (!mIsStart) {
                        // Appends the new users to the adapter's current list and sets it back, so
                        // earlier pages stay visible.
                        List<GetCustomer.User> list = orderCommentListAdapter
                                .getList();
                        for (GetCustomer.User user : bean.data.users) {
                            list.add(user);
                        }
                        orderCommentListAdapter.setList(list);

                    } else {
                        orderCommentListAdapter.setList(bean.data.users);
                        // A fresh load starts a new paging run, so hasMoreData is reset and the
                        // last-updated label is refreshed.
                        hasMoreData = true;
                        setLastUpdateTime();
                    }
                    orderCommentListAdapter.notifyDataSetChanged();
                }
                currentPage = bean.data.page.page;
                // Only an exact match ends paging; for example, page 3 with pagetotal 3 sets
                // hasMoreData to false and the footer stops loading more.
                if (bean.data.page.pagetotal == currentPage) {
                    hasMoreData = false;
                }
            }
        }
        // 结束刷新
        load_content.setVisibility(View.GONE);
        mPullListView.onPullDownRefreshComplete();// 控件提供的刷新结束的方法
        mPullListView.onPullUpRefreshComplete();
        mPullListView.setHasMoreData(hasMoreData);
    }

    /**
     * 刷新最后一次更新的时间
     */
    private void setLastUpdateTime() {
        String text = DateUtil.getTimeByCurrentTime(System
                .currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    @Override
    public void onClick(View v) {
        // back_ll is the only view registered with this listener, so any click closes the screen.
        finish();
    }
}
