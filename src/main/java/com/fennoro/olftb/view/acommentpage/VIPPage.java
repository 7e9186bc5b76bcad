/*
 * Loads customer records from the server page by page and shows them in a pull-to-refresh list
 * inside a frame of the inflated layout. initView builds the list and registers the refresh
 * callbacks; initData and a pull-down request page 1, while loading more requests the page after
 * currentPage. Every response goes through processData, which either replaces or appends the
 * adapter's list depending on mIsStart. It then takes the current page from the server's reply and
 * stops further loading once that page equals the reported total.
 */
package com.fennoro.olftb.view.acommentpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.ClientActivity;
import com.fennoro.olftb.adapter.CustomerAdapter;
import com.fennoro.olftb.bean.jsonbean.GetCustomer;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员
 *
 */
public class VIPPage extends BasePage {

    private FrameLayout product_match_list_content;
    private LinearLayout layout_nodata;
    private PullToRefreshListView mPullListView;
    private ListView mListView;

    private CustomerAdapter orderCommentListAdapter;
    private GetCustomer bean;

    /**
     * Reset to true on each parsed response and cleared only when the server reports the last
     * page; it is handed to the list view after every response.
     */
    private boolean hasMoreData = true;
    /**
     * Page number the server last reported, not the one requested; the next load-more asks for
     * this plus one.
     */
    private int currentPage;
    /**
     * True when the next response should replace the list (first page), false when it should be
     * appended; set just before each request.
     */
    private boolean mIsStart = true;

    public VIPPage(Context Context) {
        super(Context);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.product_match_list, null);
        //内容区域
        product_match_list_content = (FrameLayout) view.findViewById(R.id.product_match_list_content);
        layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);

        // Resets paging state so a rebuilt view starts from the first page again.
        hasMoreData = true;
        mIsStart = true;
        mPullListView = new PullToRefreshListView(ct);

        product_match_list_content.addView(mPullListView);
        // Only scroll-to-end loading is enabled for fetching further pages; pull-up dragging is
        // off.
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
                    // No request is made offline, so both indicators are stopped here or they
                    // would keep spinning.
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    YGApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (NetWorkUtil.isNetWork(ct)) {
                    mIsStart = false;
                    // For example, after page 2 has loaded, this requests page 3; currentPage only
                    // changes when the response arrives.
                    getNetData(currentPage + 1);
                } else {
                    YGApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                }

            }
        });

        mListView = mPullListView.getRefreshableView();
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setHorizontalScrollBarEnabled(false);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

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

    /**
     * 服务端数据
     */
    private void getNetData(int pageNum) {

        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                processData(result);
            }
        });

        String url = RequestUrlPaths.BASE_URL_PATH + "customer/get.html";
        Map<String, String> map = new HashMap<String, String>();
        // An absent token is sent as an empty string.
        map.put("token", SPManager.getString(ct, "token", ""));
        map.put("page", pageNum + "");
        map.put("type", "1");
        try {
            // The reply reaches processData through the callback above, which handles success,
            // parse failure and indicator reset.
            client.postRequest(url, map);
        } catch (Exception e1) {
            // processData will not run for this request, so the indicators are stopped here
            // instead.
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            e1.printStackTrace();
        }
    }

    /**
     * 处理服务端数据
     */
    private void processData(String result) {

        if (bean != null)
            bean = null;

        // The context must be a ClientActivity for this cast; a null bean means the reply could
        // not be parsed.
        bean = GsonUtils.jsonToBean(result, GetCustomer.class, (ClientActivity) ct);

        if (bean == null) {
            // On a parse failure the shown list is left unchanged, but the indicators below are
            // still completed.
            YGApplication.showToast(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (bean != null) {

                // The first parsed response creates the adapter whether it was a refresh or a
                // load-more; later ones reuse it.
                if (orderCommentListAdapter == null) {
                    if (bean.data.users.size() > 0) {
                        layout_nodata.setVisibility(View.GONE);
                    } else {
                        layout_nodata.setVisibility(View.VISIBLE);
                    }
                    orderCommentListAdapter = new CustomerAdapter(ct, bean.data.users);
                    mListView.setAdapter(orderCommentListAdapter);
                } else {
                    if (mIsStart) {
                        if (bean.data.users.size() > 0) {
                            layout_nodata.setVisibility(View.GONE);
                        } else {
                            layout_nodata.setVisibility(View.VISIBLE);
                        }
                        // A refresh discards earlier pages and shows only page 1.
                        orderCommentListAdapter.setList(bean.data.users);
                        hasMoreData = true;
                    } else {
                        // Appends to the existing list, e.g. 10 users from page 1 plus 10 from
                        // page 2 gives 20 rows.
                        List<GetCustomer.User> list = orderCommentListAdapter.getList();
                        list.addAll(bean.data.users);
                        orderCommentListAdapter.setList(list);
                        hasMoreData = true;
                        setLastUpdateTime();
                    }
                    orderCommentListAdapter.notifyDataSetChanged();
                }

                currentPage = bean.data.page.page;
                // For example, page 3 with pagetotal 3 sets hasMoreData to false, which stops
                // further loading.
                if (bean.data.page.pagetotal == currentPage) {
                    hasMoreData = false;
                }
            }
        }
        // Runs on both the success and the parse-failure path, so the refresh indicators always
        // stop.
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        mPullListView.setHasMoreData(hasMoreData);
    }

    /**
     * 设置最后的更新时间
     */
    private void setLastUpdateTime() {
        String label = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(label);
    }
}
