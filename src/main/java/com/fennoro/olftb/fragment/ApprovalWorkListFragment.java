/*
 * Shows one paged list of approval items chosen by the title passed to newInstance, using the
 * shared approval adapter or, for the "抄送" title, a separate adapter fed by a different response
 * type. initData maps the title to a request path and an adapter, then loads page 1.
 * Pull-to-refresh reloads page 1, and the adapter's load-more callback advances the page field.
 * Each response handler uses the returned page total to decide whether the adapter keeps its
 * loading footer and this fragment as load-more listener. It then replaces or appends the items,
 * or on a failed parse rolls the page field back and shows a toast.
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
import com.fennoro.olftb.adapter.ChaoSongAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.jsonbean.DaiShenPiJson;
import com.fennoro.olftb.bean.jsonbean.GetPassedApprovalsBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

public class ApprovalWorkListFragment extends BaseFragment implements BaseRecyclerAdapter.OnLoadMoreListener {

    /**
     * Page most recently requested; starts at 1 and a refresh resets it to 1.
     */
    int page;
    /**
     * Page total from the latest successful response, compared with the requested page to decide
     * whether paging continues.
     */
    int pageTotal;
    /**
     * Read from the arguments; selects both the request path and which of the two adapters is
     * used.
     */
    String title;
    String url;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    /**
     * Only one of the two adapters is created, depending on the title; the other stays null.
     */
    ApprovalListRecycleAdapter approvalListRecycleAdapter;
    ChaoSongAdapter chaoSongAdapter;

    /**
     * The title is kept in the arguments so initData can read it back; it should be one of the
     * titles matched there.
     */
    public static ApprovalWorkListFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        ApprovalWorkListFragment f = new ApprovalWorkListFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_approval_list, null);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // A refresh restarts at page 1 so the response handler replaces the list instead of
        // appending to it.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            page = 1;
            getData(page);
        });
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        recyclerView.setLayoutManager(new LinearLayoutManager(ct, LinearLayoutManager.VERTICAL, false));
        title = getArguments().getString("title");
        // A title outside these five cases leaves url unset.
        switch (title) {
            case "未审批":
                url = "forumjson/work/getPendingApprovalsOfPlan.html";
                break;
            case "已审批":
                url = "forumjson/work/getPassedApprovalsOfPlan.html";
                break;
            case "已取消":
                url = "forumjson/work/getCanceledApprovalsOfPlan.html";

                break;
            case "已完成":
                url = "forumjson/work/getFinishedApprovalsOfPlan.html";
                break;
            case "抄送":
                url = "forumjson/work/getCopyItems.html";
                break;
        }
        // The "抄送" list parses a different response type, so it gets its own adapter; getData
        // makes the same check to pick its loader.
        if (title.equals("抄送")){
            chaoSongAdapter = new ChaoSongAdapter(ct);
            recyclerView.setAdapter(chaoSongAdapter);
        }else {
            approvalListRecycleAdapter = new ApprovalListRecycleAdapter(ct);
            recyclerView.setAdapter(approvalListRecycleAdapter);
        }
        page = 1;
        getData(page);
    }

    void getData(int page) {
        if (title.equals("抄送")){
            getChaoSongAdapterList(page);
        }else {
            getReportList(page);
        }
    }

    /**
     * Posts the token and page to the path chosen in initData. The handler reads the captured page
     * parameter, not the field, so the response is applied to the page that was actually
     * requested.
     */
    void getReportList(int page) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                // The spinner is stopped before parsing so it ends on both success and failure.
                if(swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                GetPassedApprovalsBean getPassedApprovalsBean = GsonUtils.jsonToBean(response, GetPassedApprovalsBean.class, getActivity());
                if (getPassedApprovalsBean != null && getPassedApprovalsBean.getData() != null) {
                    pageTotal = getPassedApprovalsBean.getData().getPage().getPagetotal();
                    // Example: with a page total of 3, page 3 gives 4 > 3, so the footer is
                    // removed and the listener cleared, which ends load-more calls; page 2 gives
                    // 3, so both are kept.
                    if (page + 1 > pageTotal) {
                        approvalListRecycleAdapter.setLoadMoreView(0);
                        approvalListRecycleAdapter.setOnLoadMoreListener(null);
                    } else {
                        approvalListRecycleAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                        approvalListRecycleAdapter.setOnLoadMoreListener(ApprovalWorkListFragment.this);
                    }
                    // Page 1 replaces the adapter's items; later pages are appended.
                    if (page == 1) {
                        approvalListRecycleAdapter.setDatas(getPassedApprovalsBean.getData().getItems());
                    } else {
                        approvalListRecycleAdapter.addDatas(getPassedApprovalsBean.getData().getItems());
                    }
                } else {
                    rollBackPage(page);
                    YGApplication.showToast(ct, "网络错误", Toast.LENGTH_LONG).show();

                }
            }
        });
        String requestURL = RequestUrlPaths.BASE_PATH + url;
        Map<String, String> params = new HashMap<>(2);
        // The token comes from saved preferences and is an empty string when none is stored.
        String token = SPManager.getString(getActivity(), "token", "");
        params.put("token", token);
        params.put("page", String.valueOf(page));
        try {
            httpClientUtil.postRequest(requestURL, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as getReportList, but it parses DaiShenPiJson and takes the items from getLeaves
     * for the "抄送" adapter.
     */
    void getChaoSongAdapterList(int page){
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                if(swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                DaiShenPiJson json = GsonUtils.jsonToBean(data, DaiShenPiJson.class,getActivity());
                if (json != null && json.getData() != null) {
                    pageTotal = json.getData().getPage().getPagetotal();
                    if (page + 1 > pageTotal) {
                        chaoSongAdapter.setLoadMoreView(0);
                        chaoSongAdapter.setOnLoadMoreListener(null);
                    } else {
                        chaoSongAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                       chaoSongAdapter.setOnLoadMoreListener(ApprovalWorkListFragment.this);
                    }
                    if (page == 1) {
                        chaoSongAdapter.setDatas(json.getData().getLeaves());
                    } else {
                        chaoSongAdapter.addDatas(json.getData().getLeaves());

                    }
                } else {
                    rollBackPage(page);
                    YGApplication.showToast(ct, "网络错误", Toast.LENGTH_LONG).show();
                }

            }
        });
        String requestURL = RequestUrlPaths.BASE_PATH + url;
        Map<String, String> params = new HashMap<String, String>();
        String token = SPManager.getString(getActivity(), "token", "");
        params.put("token", token);
        params.put("page", page+"");
        try {
            util.postRequest(requestURL, params);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    // Steps the field back when the page it points at failed, unless a refresh already reset it.
    private void rollBackPage(int failedPage) {
        // Example: a failed page 3 while the field is still 3 sets it to 2, so the next load-more
        // asks for page 3 again. If a refresh has already set the field to 1, it stays 1, and a
        // failed page 1 is never stepped back.
        if (failedPage > 1 && page == failedPage) {
            page = failedPage - 1;
        }
    }

    /**
     * The adapter calls this only while it holds this fragment as listener, which the handlers set
     * only when another page exists. The field is advanced before loading.
     */
    @Override
    public void onLoadMoreRequested() {
        page++;
        getData(page);
    }
}
