/*
 * Shows a pull-to-refresh list of canceled work plans from work/getCanceledPlans.html, loaded 15
 * per page, optionally for one userId. initView creates the adapter on an empty list before any
 * data arrives, so responses only replace or extend its rows through upDateRes and addRes.
 * getNetData sends each request and also handles its response in the callback. Paging works
 * through currentPage and hasMoreData: the server's page number sets the next request, and
 * reaching the total page count stops scroll loading. initView must run before initData, because
 * initData uses mPullListView.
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

public class WorkPlanQ extends BasePage {

    private FrameLayout product_match_list_content;
    private LinearLayout layout_nodata;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private UnsureOrderList unsureOrderList;
    private WorkPlanWAdapter leave_Adapter;

    private int currentPage;
    private boolean hasMoreData = true;
    private boolean mIsStart = true;

    private DeleteItemResult deleteItemResult;
    private String userId;
    /**
     * The list held by this page; after a first-page response it refers to that response's plans
     * list.
     */
    private List<WorkPlanWJson.DataBean.PlansBean> list;
    /**
     * Built this way, no userId parameter is sent, so the request carries only token and paging.
     */
    public WorkPlanQ(Context ct) {
        super(ct);
    }

    public WorkPlanQ(Context ct,String userId) {
        super(ct);
        this.userId = userId;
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
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    YGApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetWorkUtil.isNetWork(ct)) {
                    mIsStart = false;
                    getNetData(currentPage + 1);
                } else {
                    YGApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                }

            }
        });
        mListView = mPullListView.getRefreshableView();
        mListView.setDividerHeight(DeviceUtils.dip2px(ct, 0));
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setHorizontalScrollBarEnabled(false);

        // The adapter starts with an empty list, so the first response only has to update its
        // rows.
        list = new ArrayList<>();
        leave_Adapter = new WorkPlanWAdapter(ct,list,"WorkPlanQ");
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
    private void getNetData(int page) {
        // mIsStart is copied when the request is sent, so the response is handled in that
        // request's mode even if a later refresh changes the field before it arrives.
        final boolean isStart = mIsStart;
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                System.out.println("------qqq "+result);
                // This overload takes no activity, so unlike the order page there is no cast of ct
                // here.
                WorkPlanWJson json = GsonUtils.jsonToBean(result, WorkPlanWJson.class);
                // With no parsed body or no data, the list and the paging state stay unchanged,
                // but the indicators below still stop.
                if (json!=null && json.getData()!=null) {
                    if (isStart) {
                        if(json.getData().getPlans().size()>0){
                            layout_nodata.setVisibility(View.GONE);
                        }else{
                            layout_nodata.setVisibility(View.VISIBLE);
                        }
                        // The old list is emptied before the field is pointed at the response's
                        // list, and that new list is then passed to the adapter.
                        list.clear();
                        list = json.getData().getPlans();
                        leave_Adapter.upDateRes(list);
                        hasMoreData = true;
                    } else {
                        // A load-more response is appended through the adapter rather than through
                        // the list field.
                        leave_Adapter.addRes(json.getData().getPlans());
                        hasMoreData = true;
                        setLastUpdateTime();//设置更新时间
                    }

                    // For example, page 4 with pagetotal 4 turns scroll loading off; any other
                    // page leaves it on, so the next scroll asks for page + 1.
                    currentPage = json.getData().getPage().getPage();
                    if (json.getData().getPage().getPagetotal() == currentPage) {
                        hasMoreData = false;
                    }
                }
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                mPullListView.setHasMoreData(hasMoreData);
            }
        });
        String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/getCanceledPlans.html";
        Map<String, String> params = new HashMap();

        params.put("token", SPManager.getString(ct, "token", ""));
        params.put("page", page + "");
        params.put("pageSize", "15");
        // userId is sent only when it is neither null nor empty.
        if(!TextUtils.isEmpty(userId)){
            params.put("userId", userId);
        }

        try {
            util.postRequest(path, params);
        } catch (Exception e) {
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            e.printStackTrace();

        }


    }

    // 设置最后更新的时间
    private void setLastUpdateTime() {
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }



}
