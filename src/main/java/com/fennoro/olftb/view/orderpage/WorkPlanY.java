/*
 * Shows a paged, pull-to-refresh list of finished work plans from the work/getFinishedPlans.html
 * endpoint, 15 rows per request. initView builds the list widget and an empty adapter tagged
 * "WorkPlanY", with no check listener registered. initData and pull-down request page 1, and
 * load-more requests currentPage + 1. The response callback replaces the rows on a page-1 load and
 * appends them otherwise, choosing by the mIsStart value captured when the request was sent, then
 * sets currentPage and hasMoreData from the server's page info.
 */
package com.fennoro.olftb.view.orderpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.WorkPlanWAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.UnsureOrderList;
import com.fennoro.olftb.bean.jsonbean.WorkPlanWJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkPlanY extends BasePage {

    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private List<WorkPlanWJson.DataBean.PlansBean> list;
    /**
     * Page number reported by the last successful response; load-more requests this plus one.
     */
    private int currentPage;
    /**
     * Set true by each parsed response and false only when the reported page equals the reported
     * page total.
     */
    private boolean hasMoreData = true;
    private WorkPlanWAdapter leave_Adapter;
    private DeleteItemResult deleteItemResult;
    private UnsureOrderList unsureOrderList;
    private FrameLayout product_match_list_content;
    /**
     * True when the next response replaces the list (page 1), false when it is appended; set
     * before each request and copied when it is sent.
     */
    private boolean mIsStart = true;
    private LinearLayout layout_nodata;
    /**
     * Optional; when null or empty the userId parameter is omitted from the request.
     */
    private String userId;

    public WorkPlanY(Context context) {
        super(context);
    }

    public WorkPlanY(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    public View initView(LayoutInflater inflater) {

        /*根布局*/
        View base_view = inflater.inflate(R.layout.product_match_list, null);
        product_match_list_content = (FrameLayout) base_view.findViewById(R.id.product_match_list_content);
        layout_nodata = (LinearLayout) base_view.findViewById(R.id.layout_nodata);
        /*设置下拉控件*/
        hasMoreData = true;
        mIsStart = true;
        mPullListView = new PullToRefreshListView(ct);
        product_match_list_content.addView(mPullListView);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.doPullRefreshing(true, 0);
        //设置下拉刷新的监听事件
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Offline: both indicators are completed and a toast is shown instead of sending a
                // request.
                if (NetWorkUtil.isNetWork(ct)) {
                    mIsStart = true;
                    getNetData(1);
                } else {
                    mPullListView.onPullDownRefreshComplete();// 通知完成刷新方法，让后加载更多的内容
                    mPullListView.onPullUpRefreshComplete();
                    YGApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                }
            }

            //上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetWorkUtil.isNetWork(ct)) {
                    mIsStart = false;
                    // For example, after a response reporting page 2, this asks for page 3.
                    getNetData(currentPage + 1);
                } else {
                    YGApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                    mPullListView.onPullDownRefreshComplete();// 通知完成刷新方法，让后加载更多的内容
                    mPullListView.onPullUpRefreshComplete();
                }
            }
        });
        /*得到ListView的引用*/
        mListView = mPullListView.getRefreshableView();
        /*设置间隔线*/
        /*设置分割线的高度*/
        mListView.setDividerHeight(DeviceUtils.dip2px(ct, 0));
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setHorizontalScrollBarEnabled(false);

        /*填充数据话配置器*/
        list = new ArrayList<>();
        // The "WorkPlanY" tag is the only adapter setting that differs from the unfinished-plan
        // page; no check listener is attached here.
        leave_Adapter = new WorkPlanWAdapter(ct, list, "WorkPlanY");
        /*给listView设置数据适配器*/
        mListView.setAdapter(leave_Adapter);

        return base_view;
    }

    @Override
    public void initData() {
        // Always a first-page load, with mIsStart set so the response replaces the rows.
        if (NetWorkUtil.isNetWork(ct)) {
            mIsStart = true;
            getNetData(1);
        } else {
            mPullListView.onPullDownRefreshComplete();// 通知完成刷新方法，让后加载更多的内容
            mPullListView.onPullUpRefreshComplete();
            YGApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    private void getNetData(int page) {
        // The callback reads this local, so a later pull that flips mIsStart before this response
        // arrives does not change whether it replaces or appends.
        final boolean isStart = mIsStart;
        /* 加载数据 */
        HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String responseInfo) {
                WorkPlanWJson json = GsonUtils.jsonToBean(responseInfo, WorkPlanWJson.class);
                // A null parse or missing data block skips all list changes; the completion calls
                // after this block still run.
                if (json != null && json.getData() != null) {
                    if (isStart) {
                        // The empty-state layout is shown only on a page-1 load that returns no
                        // plans.
                        if (json.getData().getPlans().size() > 0) {
                            layout_nodata.setVisibility(View.GONE);
                        } else {
                            layout_nodata.setVisibility(View.VISIBLE);
                        }
                        // The starting list is emptied, then the field is pointed at the
                        // response's list, which upDateRes makes the adapter's data.
                        list.clear();
                        list = json.getData().getPlans();
                        leave_Adapter.upDateRes(list);
                        hasMoreData = true;
                    } else {
                        /*
                         * 上拉加载：把下一页数据追加到adapter已有数据后面
                         */
                        leave_Adapter.addRes(json.getData().getPlans());
                        hasMoreData = true;
                        // The last-updated label changes only on this append path.
                        setLastUpdateTime();
                    }
                    // Example: page 3 with pagetotal 3 turns hasMoreData false, so the list is
                    // told there is nothing more to load.
                    currentPage = json.getData().getPage().getPage();
                    if (json.getData().getPage().getPagetotal() == currentPage) {
                        hasMoreData = false;
                    }
                }
                // Runs for every response, parsed or not, so whichever indicator started the
                // request is completed.
                mPullListView.onPullDownRefreshComplete();// 通知完成刷新方法，让后加载更多的内容
                mPullListView.onPullUpRefreshComplete();
                mPullListView.setHasMoreData(hasMoreData);
            }

        });
        /* 请求数据 */
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/getFinishedPlans.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(ct, "token", ""));
        params.put("page", page + "");
        params.put("pageSize", 15 + "");
        // userId is added only when set, so the one-argument constructor sends no userId.
        if (!TextUtils.isEmpty(userId))
            params.put("userId", userId);
        // If sending throws, the indicators are completed and the stack trace printed; list and
        // paging state stay unchanged.
        try {
            clientUtil.postRequest(url, params);
        } catch (Exception e) {
            mPullListView.onPullDownRefreshComplete();// 通知完成刷新方法，让后加载更多的内容
            mPullListView.onPullUpRefreshComplete();
            e.printStackTrace();
        }

    }

    /**
     * 设置最后更新日期
     */
    private void setLastUpdateTime() {
        // Formats the current time with DateUtil and shows it as the pull list's last-updated
        // label.
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }
}
