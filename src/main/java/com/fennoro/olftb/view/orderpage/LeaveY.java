/*
 * Shows a paged, pull-to-refresh list of leave records fetched from the server, optionally
 * narrowed to one user. initView builds the list inside the layout's frame and binds an adapter to
 * an empty list. initData and the refresh listener both call getNetData, which posts a page
 * request. Its callback either replaces the adapter's rows when mIsStart is true or appends them
 * when it is false. mIsStart and currentPage are shared between the listener and the callback: the
 * flag must be set before each request, and currentPage comes from the last response, so the next
 * pull-up asks for the page after it.
 */
package com.fennoro.olftb.view.orderpage;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.LeavaAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.LeavaListDjson;
import com.fennoro.olftb.bean.jsonbean.UnsureOrderList;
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

public class LeaveY extends BasePage {

    private FrameLayout product_match_list_content;
    private LinearLayout layout_nodata;
    /**
     * Rows handed to the adapter; reassigned to the server's list on each first-page load.
     */
    private List<LeavaListDjson.DataBean.LeavesBean> list;
    private LeavaAdapter leave_Adapter;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    /**
     * Passed to the list view after each response; false once the returned page equals the page
     * total, which stops scroll loading.
     */
    private boolean hasMoreData = true;
    /**
     * True for a first-page load (replace rows), false for a next-page load (append); it is read
     * in the response callback, not sent with the request.
     */
    private boolean mIsStart = true;
    private UnsureOrderList unsureOrderList;
    private DeleteItemResult deleteItemResult;

    /**
     * Page number reported by the last parsed response, not the one requested; 0 until a response
     * arrives.
     */
    private int currentPage;
    /**
     * Sent as the userId parameter only when non-empty; the one-argument constructor leaves it
     * null, so no user filter is sent.
     */
    private String userId;

    public LeaveY(Context ct, String userId) {
        super(ct);
        this.userId = userId;
    }


    public LeaveY(Context ct) {
        super(ct);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_leave_list, null);
        product_match_list_content = (FrameLayout) view
                .findViewById(R.id.product_match_list_content);
        layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);

        hasMoreData = true;
        mIsStart = true;
        // Built in code and added to the layout's frame rather than inflated; next pages load by
        // scrolling to the end, not by a pull-up gesture.
        mPullListView = new PullToRefreshListView(ct);
        product_match_list_content.addView(mPullListView);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.doPullRefreshing(true, 0);
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if (NetWorkUtil.isNetWork(ct)) {
                            mIsStart = true;
                            getNetData(1);
                        } else {
                            // Without a network no request is made, so both indicators are closed
                            // here or the header would keep showing progress.
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                            YGApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if (NetWorkUtil.isNetWork(ct)) {
                            mIsStart = false;
                            // Example: after a response reporting page 2, this requests page 3.
                            getNetData(currentPage + 1);
                        } else {
                            YGApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                        }
                    }
                });
        mListView = mPullListView.getRefreshableView();
        // Items are separated by a fixed-color divider 10dp tall, converted to pixels for the
        // device.
        mListView.setDivider(new ColorDrawable(0xfff9f9f9));
        mListView.setDividerHeight(DeviceUtils.dip2px(ct, 10));
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });
        // The adapter starts empty; rows arrive only through getNetData's callback.
        list = new ArrayList<>();
        leave_Adapter = new LeavaAdapter(ct, list, getClass());
        mListView.setAdapter(leave_Adapter);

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
     * Posts a request for one page of 15 records; the callback runs with the raw response string
     * and is the only place the rows, the empty-state view and the indicators are updated after a
     * reply.
     */
    private void getNetData(final int page) {
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {


            @Override
            public void OnGetData(String result) {
                // The dialog is closed before parsing, so it is closed even when parsing yields
                // null.
                dismissLoadingDialog();
                LeavaListDjson mLeavaListJson = GsonUtils.jsonToBean(result, LeavaListDjson.class);
                // A null parse skips all list updates; only the indicators below are closed.
                if (mLeavaListJson != null) {
                    if (mIsStart) {
                        // The empty-state view is shown only for a first page with no rows;
                        // appended pages never change it.
                        if (mLeavaListJson.getData().getLeaves().size() > 0) {
                            layout_nodata.setVisibility(View.GONE);
                        } else {
                            layout_nodata.setVisibility(View.VISIBLE);
                        }
                        list.clear();
                        // The field now points at the response's list, which is passed to the
                        // adapter as its new data.
                        list =mLeavaListJson.getData().getLeaves();
                        leave_Adapter.upDateRes(list);
                        hasMoreData = true;
                    } else {
                        // The next page is appended; only this path refreshes the last-updated
                        // label.
                        leave_Adapter.addRes(mLeavaListJson.getData().getLeaves());
                        hasMoreData = true;
                        setLastUpdateTime();
                    }
                    currentPage = mLeavaListJson.getData().getPage().getPage();
                    // Example: page 3 with a total of 3 sets hasMoreData false; page 2 of 3 keeps
                    // it true.
                    if (mLeavaListJson.getData().getPage().getPagetotal() == currentPage) {
                        hasMoreData = false;
                    }
                }
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                // Runs whether or not parsing succeeded; on a null parse the previous hasMoreData
                // value is reused.
                mPullListView.setHasMoreData(hasMoreData);
            }
        });

        String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/getApprovedLeaves.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(ct, "token", ""));
        params.put("page", page+"");
        params.put("pageSize", "15");
        if (!TextUtils.isEmpty(userId)){
            params.put("userId", userId);
        }
        try {
            util.postRequest(path, params);
        } catch (Exception e) {
            // If posting throws, the callback never runs, so the dialog and indicators are stopped
            // here.
            dismissLoadingDialog();
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            e.printStackTrace();
        }
    }


    /**
     * Formats the current time through DateUtil and shows it as the list's last-updated label.
     */
    private void setLastUpdateTime() {

        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

}
