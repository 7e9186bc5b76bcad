/*
 * Shows one paged list of reimbursement approvals from a single endpoint, filtered by a listType
 * code derived from the title passed to newInstance. initView builds the swipe layout and list,
 * and initData must follow it because it uses recyclerView. initData attaches the adapter, maps
 * the title to listType and loads page 1. getReportList posts the token, page and listType, then
 * replaces the list for page 1 or appends later pages in its callback. Pull-to-refresh resets page
 * to 1, and onLoadMoreRequested advances the shared page field before fetching.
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
import com.fennoro.olftb.adapter.ApprovalReimburseAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.jsonbean.GetReimbursementsByAuditorBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 审批报销列表数据Fragment
 */

public class ApprovalReimburseListFragment extends BaseFragment implements BaseRecyclerAdapter.OnLoadMoreListener{

    /**
     * Sent with every request; it stays 0 when the title matches none of the switch labels.
     */
    private int listType;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    ApprovalReimburseAdapter reimburseApprovalAdapter;
    /**
     * page is the last page requested; pageTotal is taken from the response's count and decides
     * whether the load-more footer is shown.
     */
    int page,pageTotal;
    String title;


    /**
     * The title is stored in the arguments bundle so initData can read it back and derive
     * listType.
     */
    public static ApprovalReimburseListFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        ApprovalReimburseListFragment fragment = new ApprovalReimburseListFragment();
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
        reimburseApprovalAdapter = new ApprovalReimburseAdapter(ct);
        recyclerView.setAdapter(reimburseApprovalAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(ct,RecyclerView.VERTICAL,false));

        title = getArguments().getString("title");
        switch (title){
            // The three known titles map to codes 1, 2 and 3 in that order.
            case "未审批":listType = 1;break;
            case "已审批":listType = 2;break;
            case "已驳回":listType = 3;break;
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

                GetReimbursementsByAuditorBean getReimbursementsByAuditorBean = GsonUtils.jsonToBean(response, GetReimbursementsByAuditorBean.class, getActivity());
                // A null bean or missing data shows a toast and leaves the list and paging state
                // unchanged.
                if (getReimbursementsByAuditorBean == null || getReimbursementsByAuditorBean.getData() == null){
                    YGApplication.showToast(ct,"网络错误",Toast.LENGTH_LONG).show();
                }else {
                    pageTotal = getReimbursementsByAuditorBean.getData().getCount();
                    // With a count of 2, page 1 gives 2 > 2, which is false, so the footer and
                    // listener stay; page 2 gives 3 > 2, which removes both. A count of 0 removes
                    // them on page 1.
                    if(page+1 > pageTotal){
                        reimburseApprovalAdapter.setLoadMoreView(0);
                        reimburseApprovalAdapter.setOnLoadMoreListener(null);
                    }else {
                        reimburseApprovalAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                        reimburseApprovalAdapter.setOnLoadMoreListener(ApprovalReimburseListFragment.this);
                    }
                    // Page 1 replaces the adapter data; later pages append to it.
                    if (page == 1) {
                        reimburseApprovalAdapter.setDatas(getReimbursementsByAuditorBean.getData().getList());
                    } else {
                        reimburseApprovalAdapter.addDatas(getReimbursementsByAuditorBean.getData().getList());
                    }
                }
            }
        });
        String head = RequestUrlPaths.BASE_PATH;
        String mozhi = "app/approval/getReimbursementsByAuditor.html";
        String url = head + mozhi;
        Map<String,String> params = new HashMap<>(2);
        // The token comes from shared preferences and defaults to an empty string when none is
        // stored.
        params.put("token",SPManager.getString(getActivity(),"token",""));
        params.put("page",String.valueOf(page));
        params.put("listType",String.valueOf(listType));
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
