/*
 * Shows a paged, pull-to-refresh list of unfinished work plans from the
 * work/getUnfinishedPlans.html endpoint and lets the user mark a plan as finished. initView builds
 * the list widget and an empty adapter. initData and pull-down request page 1, and load-more
 * requests currentPage + 1. getNetData's callback replaces or appends adapter rows, chosen by the
 * mIsStart value in force when the request was sent, then sets currentPage and hasMoreData from
 * the server's page info. Checking a row calls finishMyPlan, whose callback reloads page 1 through
 * initData.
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
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.UnsureOrderList;
import com.fennoro.olftb.bean.jsonbean.WorkPlanWJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnCheckedChangeSelectListener;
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

/**
 * Registers itself as the adapter's check listener, so row check changes arrive in
 * onCheckedChangeSelectListener.
 */
public class WorkPlanW extends BasePage implements OnCheckedChangeSelectListener {

    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private List<WorkPlanWJson.DataBean.PlansBean> list;
    /**
     * Page number reported by the last successful response, not the one requested; load-more asks
     * for this plus one.
     */
    private int currentPage;
    /**
     * Reset to true by every parsed response and cleared only when the reported page equals the
     * reported page total; handed to the list after each response.
     */
    private boolean hasMoreData = true;
    private WorkPlanWAdapter leave_Adapter;
    private DeleteItemResult deleteItemResult;
    private UnsureOrderList unsureOrderList;
    private FrameLayout product_match_list_content;
    /**
     * True when the next response must replace the list (page 1), false when it must be appended
     * (load-more). It is set before every request and copied when that request is sent.
     */
    private boolean mIsStart = true;
    private LinearLayout layout_nodata;
    /**
     * Optional; when null or empty, TextUtils.isEmpty leaves the userId parameter out of the list
     * request.
     */
    private String userId;

    public WorkPlanW(Context context) {
        super(context);
    }
    public WorkPlanW(Context context,String userId) {
        super(context);
        this.userId=userId;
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

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Offline: both refresh states are completed so neither indicator stays active, a
                // toast is shown, and no request is sent.
                if (NetWorkUtil.isNetWork(ct)) {
                    mIsStart = true;
                    getNetData(1);
                } else {
                    mPullListView.onPullDownRefreshComplete();// 通知完成刷新方法，让后加载更多的内容
                    mPullListView.onPullUpRefreshComplete();
                    YGApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetWorkUtil.isNetWork(ct)) {
                    // Switches to append mode before the request; getNetData snapshots this flag.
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
        // The adapter gets the same ArrayList object and an empty tag string, while WorkPlanY
        // passes its class name.
        leave_Adapter = new WorkPlanWAdapter(ct, list, "");
        leave_Adapter.setOnCheckedChangeSelectListener(this);
        /*给listView设置数据适配器*/
        mListView.setAdapter(leave_Adapter);

        return base_view;
    }

    @Override
    public void initData() {
        // Always a first-page load; finishMyPlan's callback also calls this, so a finish request
        // ends with a reload from page 1.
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
        // The callback reads this local rather than the field, so a later pull that flips mIsStart
        // before the response arrives does not change how this response is applied.
        final boolean isStart = mIsStart;
        /* 加载数据 */
        HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String responseInfo) {
                WorkPlanWJson json = GsonUtils.jsonToBean(responseInfo, WorkPlanWJson.class);
                // A null parse or a missing data block skips every list change, but the completion
                // calls after this block still run.
                if (json != null && json.getData() != null) {
                    if (isStart) {
                        // Page-1 load: the empty-state layout is shown only when the returned plan
                        // list is empty, and hidden otherwise.
                        if(json.getData().getPlans().size()>0){
                            layout_nodata.setVisibility(View.GONE);
                        }else{
                            layout_nodata.setVisibility(View.VISIBLE);
                        }
                        // The adapter's starting list is emptied, then the field is pointed at the
                        // response's list, which upDateRes makes the adapter's data.
                        list.clear();

                        list = json.getData().getPlans();
                        System.out.println("-----123456");

                        leave_Adapter.upDateRes(list);
                        hasMoreData = true;
                    } else {
                        /*
                         * 上拉加载：把下一页数据追加到adapter已有数据后面
                         */
                        leave_Adapter.addRes(json.getData().getPlans());
                        // The last-updated label is refreshed only on this append path.
                        hasMoreData = true;
                        setLastUpdateTime();
                    }
                    // Example: a response with page 3 and pagetotal 3 turns hasMoreData false;
                    // page 2 of 3 leaves it true.
                    currentPage = json.getData().getPage().getPage();
                    if (json.getData().getPage().getPagetotal() == currentPage) {
                        hasMoreData = false;
                    }
                }
                // Runs for every response, parsed or not, so whichever indicator started the
                // request is completed before the more-data state is applied.
                mPullListView.onPullDownRefreshComplete();// 通知完成刷新方法，让后加载更多的内容
                mPullListView.onPullUpRefreshComplete();
                mPullListView.setHasMoreData(hasMoreData);
            }

        });
        /* 请求数据 */
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/getUnfinishedPlans.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(ct, "token", ""));
        params.put("page", page + "");
        // Fixed page size of 15 rows per request.
        params.put("pageSize", 15 + "");
        if (!TextUtils.isEmpty(userId))
            params.put("userId", userId );
        // If sending throws, only the indicators are completed and the stack trace printed; the
        // list, currentPage and hasMoreData stay as they were.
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

    @Override
    public void onCheckedChangeSelectListener(boolean isChecked, int finishPosition) {
        // Unchecking does nothing; a check sends the id of the plan at that position in the
        // adapter's current list to finishMyPlan.
        if(isChecked){
            finishMyPlan(leave_Adapter.getList().get(finishPosition).getId());
        }
    }

    /***
     * 完成计划
     */
    private void finishMyPlan(String pid){
        /* 加载数据 */
        HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String responseInfo) {
                BaseBean json = GsonUtils.jsonToBean(responseInfo, BaseBean.class);
                if (json != null) {
                    // A result of 1 sets the application-wide index flag and shows a done toast;
                    // any other value shows a failure toast, and a null parse shows a server-error
                    // toast.
                    if(json.result==1){
                        YGApplication.instance.index=true;
                        YGApplication.showToast(ct,"已完成",Toast.LENGTH_SHORT).show();
                    }else{
                        YGApplication.showToast(ct,"完成失败，请稍后再试",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    YGApplication.showToast(ct,"服务器异常，请稍后再试",Toast.LENGTH_SHORT).show();
                }
                // Runs whatever the outcome, so the list is reloaded from page 1 after each finish
                // request.
                initData();
            }
        });
        /* 请求数据 */
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/finishMyPlan.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(ct, "token", ""));
        // The plan id from the adapter row is sent as planId together with the stored token.
        params.put("planId", pid);
        try {
            clientUtil.postRequest(url, params);
        } catch (Exception e) {
            // If sending throws, the indicators are completed and no reload follows, since
            // initData runs only from the callback.
            mPullListView.onPullDownRefreshComplete();// 通知完成刷新方法，让后加载更多的内容
            mPullListView.onPullUpRefreshComplete();
            e.printStackTrace();
        }

    }
}
