/*
 * Shows one paged list of report approvals, chosen by the title passed to newInstance. initView
 * builds the swipe layout and list, and initData must follow it because it uses recyclerView.
 * initData attaches the adapter, maps the title to an endpoint path in url and loads page 1.
 * getReportList posts the token and page number, then replaces the list for page 1 or appends
 * later pages in its callback. Pull-to-refresh resets page to 1, and onLoadMoreRequested advances
 * the shared page field before fetching.
 */
package com.fennoro.olftb.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.ApprovalListRecycleAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.jsonbean.GetPassedApprovalsBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 审批汇报列表数据Fragment
 */

public class ApprovalReportingListFragment extends BaseFragment implements BaseRecyclerAdapter.OnLoadMoreListener{

    /**
     * Holds only the endpoint path chosen in initData; getReportList joins it to the base path in
     * a local variable.
     */
    String url;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    ApprovalListRecycleAdapter approvaListRecycleAdapter;
    /**
     * page is the last page requested; pageTotal comes from each response's page info and decides
     * whether the load-more footer is shown.
     */
    int page,pageTotal;
    String title;


    /**
     * The title travels in the arguments bundle so initData can read it back; it must match a
     * switch label there to pick an endpoint.
     */
    public static ApprovalReportingListFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        ApprovalReportingListFragment fragment = new ApprovalReportingListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_approval_list,null);
        swipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Restarting from page 1 makes the callback replace the list instead of appending to it.
        swipeRefreshLayout.setOnRefreshListener(()->{
            page = 1;
            getReportList(page);
        });
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        approvaListRecycleAdapter = new ApprovalListRecycleAdapter(ct);
        recyclerView.setAdapter(approvaListRecycleAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(ct,RecyclerView.VERTICAL,false));

        title = getArguments().getString("title");
        // Only two titles are mapped; any other title leaves url unset.
        switch (title){
            case "未审批":url = "forumjson/work/getPendingApprovalsOfReport.html";break;
            case "已审批":url = "forumjson/work/getPassedApprovalsOfReport.html";break;
            default:break;
        }
        page = 1;
        getReportList(page);

    }

    /**
     * The page parameter shadows the field, and the callback reads this parameter, so each
     * response is judged by the page it was requested for.
     */
    void getReportList(int page){
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                // The spinner is stopped on every response, including ones that fail to parse.
                if (swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                GetPassedApprovalsBean getPassedApprovalsBean = GsonUtils.jsonToBean(response, GetPassedApprovalsBean.class,getActivity());
                // A null bean or missing data shows a toast and leaves the list and paging state
                // unchanged.
                if (getPassedApprovalsBean == null || getPassedApprovalsBean.getData() == null){
                    YGApplication.showToast(ct,"网络错误",Toast.LENGTH_LONG).show();
                }else {
                    pageTotal = getPassedApprovalsBean.getData().getPage().getPagetotal();
                    // With pageTotal 3, page 2 gives 3 > 3, which is false, so the footer and
                    // listener stay; page 3 gives 4 > 3, which removes both so no further page is
                    // requested. A pageTotal of 0 removes them on page 1.
                    if(page+1 > pageTotal){
                        approvaListRecycleAdapter.setLoadMoreView(0);
                        approvaListRecycleAdapter.setOnLoadMoreListener(null);
                    }else {
                        approvaListRecycleAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                        approvaListRecycleAdapter.setOnLoadMoreListener(ApprovalReportingListFragment.this);
                    }
                    // Page 1 replaces the adapter data; later pages append to it.
                    if (page == 1) {
                        approvaListRecycleAdapter.setDatas(getPassedApprovalsBean.getData().getItems());
                    } else {
                        approvaListRecycleAdapter.addDatas(getPassedApprovalsBean.getData().getItems());
                    }
                }
            }
        });
        String head = RequestUrlPaths.BASE_PATH;
        String mozhi = url;
        // This local url shadows the field, so the field keeps only the path.
        String url = head + mozhi;
        Map<String,String> params = new HashMap<>(2);
        // The token comes from shared preferences and defaults to an empty string when none is
        // stored.
        params.put("token",SPManager.getString(getActivity(),"token",""));
        params.put("page",String.valueOf(page));
        // Exceptions thrown while sending are only printed, so the spinner and footer keep their
        // current state.
        try {
            util.postRequest(url,params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The field is incremented before the request, so it stays advanced even if that page
        // fails to load.
        page++;
        getReportList(page);
    }
}
