/*
 * Shows a vertical list of interest circles in one of two modes chosen by the "type" argument:
 * type 0 loads the user's own circles in a single request, and any other type loads paged search
 * results. getData is the one entry point that routes to the right request. It runs on setup,
 * after a location fix, on search and when an industry id is set, so latitude, longitude,
 * sortString and industryId hold state that later requests reuse. Tapping an item opens that
 * circle's index screen, and in search mode the adapter calls onLoadMoreRequested to fetch the
 * next page.
 */
package com.fennoro.olftb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.adapter.InterestCircleListAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.jsonbean.HomePostBean;
import com.fennoro.olftb.bean.jsonbean.MyCircleBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.LocationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterestCircleListFragment extends BaseFragment implements BaseRecyclerAdapter.OnLoadMoreListener {

    RecyclerView rvData;
    FrameLayout     flNoData;
    InterestCircleListAdapter interestCircleListAdapter;
    List<MyCircleBean.DataBean.ListBean> dataList;

    String sortString;

    private String industryId;

    int type;//0 = own circles, otherwise search results

    /**
     * Current search page: getData resets it to 1 and onLoadMoreRequested advances it; the type 0
     * request never reads it.
     */
    int page;

    /**
     * Refetches at once; only the search request sends industryId, so in type 0 setting it has no
     * effect on the result.
     */
    public void setIndustryId(String industryId) {
        this.industryId = industryId;
        getData();
    }

    public static InterestCircleListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        InterestCircleListFragment fragment = new InterestCircleListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_interest_circle_list, null);
        rvData = view.findViewById(R.id.rvData);
        flNoData = view.findViewById(R.id.layout_noData);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        type = getArguments().getInt("type");

        dataList = new ArrayList<>();
        interestCircleListAdapter = new InterestCircleListAdapter(ct);
        rvData.setAdapter(interestCircleListAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(ct, RecyclerView.VERTICAL, false));
        interestCircleListAdapter.setOnItemClickListener((view, viewHolder, position) -> {
            // Rows whose id is empty are not clickable, so the index screen is never opened
            // without a groupId.
            if (!TextUtils.isEmpty(interestCircleListAdapter.getItem(position).getId())){
                Intent intent = new Intent(ct, InterestCircleIndexActivity.class);
                intent.putExtra("groupId", interestCircleListAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });

        LocationUtils locationUtils = new LocationUtils(ct);
        // The getData call below runs before any fix and sends no coordinates; when the location
        // arrives the list is requested again with them, so setup can issue two requests.
        locationUtils.startLocation(aMapLocation -> {
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
            getData();
        });

        getData();
    }

    public void search(String sortString) {
        this.sortString = sortString;
        getData();
    }

    /**
     * Both stay 0 until a fix arrives; requests add coordinates only when latitude is above 0.
     */
    private double latitude, longitude;

    void getData() {
        if (type == 0) {
            getMyCircle();
        } else {
            // A new query always restarts at page 1, so its response replaces the list instead of
            // appending to it.
            page = 1;
            getNetProsData(page);
        }
    }

    void getMyCircle() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(result -> {
            MyCircleBean myCircleBean = GsonUtils.jsonToBean(result, MyCircleBean.class);
            if (myCircleBean != null && myCircleBean.getData() != null) {

                // The list is rebuilt on each response, with a title row before each non-empty
                // group. For example, 2 created and 3 joined circles give 2+1+3+1 = 7 rows; a
                // group with no circles gets no title row.
                dataList.clear();
                if (myCircleBean.getData().getPublishCircles().size() > 0) {
                    dataList.add(new MyCircleBean.DataBean.ListBean("我创建的社群"));
                    dataList.addAll(myCircleBean.getData().getPublishCircles());
                }
                if (myCircleBean.getData().getList().size() > 0) {
                    dataList.add(new MyCircleBean.DataBean.ListBean("我加入的社群"));
                    dataList.addAll(myCircleBean.getData().getList());
                }

                interestCircleListAdapter.setDatas(dataList);
                if (dataList.size() == 0) {
                    flNoData.setVisibility(View.VISIBLE);
                } else {
                    flNoData.setVisibility(View.GONE);
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/getMyCommunityByUserId.html";

        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(ct, "token", ""));
        map.put("sortString", TextUtils.isEmpty(sortString) ? "" : sortString);
        if (latitude > 0) {
            map.put("latitude", String.valueOf(latitude));
            map.put("longitude", String.valueOf(longitude));
        }
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getNetProsData(int page) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                HomePostBean homePostBean = GsonUtils.jsonToBean(result, HomePostBean.class);
                if (homePostBean != null && homePostBean.getData() != null) {
                    // page is the value captured when the request was built, so page 1 replaces
                    // the adapter data and every later page appends.
                    if (page == 1) {
                        interestCircleListAdapter.setDatas(homePostBean.getData().getSearchCommunties());
                    } else {
                        interestCircleListAdapter.addDatas(homePostBean.getData().getSearchCommunties());
                    }

                    // Load-more stays on while a page returns any items. Only an empty page
                    // removes the listener and footer, so paging ends with one request past the
                    // last page.
                    if (homePostBean.getData().getSearchCommunties().size() > 0) {
                        interestCircleListAdapter.setOnLoadMoreListener(InterestCircleListFragment.this);
                        interestCircleListAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                    } else {
                        interestCircleListAdapter.setOnLoadMoreListener(null);
                        interestCircleListAdapter.setLoadMoreView(0);
                    }
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/indexSearch.html";

        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(ct, "token", ""));
        map.put("page", page + "");
        map.put("pageSize", "20");
        map.put("sortString", TextUtils.isEmpty(sortString) ? "" : sortString);
        map.put("postType", "10");
        if (latitude > 0) {
            map.put("latitude", String.valueOf(latitude));
            map.put("longitude", String.valueOf(longitude));
        }
        if (!TextUtils.isEmpty(industryId)) {
            map.put("industryId", industryId);
        }
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request; its response appends because page is no longer 1.
        page++;
        getNetProsData(page);
    }
}
