/*
 * Shows a paged list of nearby interest-circle posts in a swipe-to-refresh RecyclerView, fetched
 * by posting the stored token, sort order, page and current coordinates to the server. Coordinates
 * come from two sources that both reset to page 1: the location callback started in initData, and
 * LocationEvent posts received through EventBus, which initView registers for and onDestroy
 * unregisters. Pull-to-refresh also restarts at page 1, while the adapter's load-more callback
 * advances the page. Every request goes through getNearDynamicList, whose response handler either
 * replaces or appends the adapter's data and turns load-more on or off depending on whether the
 * page was empty.
 */
package com.fennoro.olftb.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.InterestCirclePostAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.jsonbean.InterestCirclePostBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.eventbus.LocationEvent;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.LocationUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 周边 fragment
 */

public class NearbyFragment extends BaseFragment implements BaseRecyclerAdapter.OnLoadMoreListener {

    SwipeRefreshLayout swipeRefreshLayout;

    TextView tvNoData;

    RecyclerView recyclerView;

    InterestCirclePostAdapter interestCirclePostAdapter;

    /**
     * Current 1-based page; reset to 1 by refresh, location fixes and events, and incremented by
     * onLoadMoreRequested.
     */
    private int page;
    /**
     * Sent unchanged as the orderBy parameter of each request.
     */
    String orderBy = "";

    /**
     * Last known coordinates; both start at 0, and getNearDynamicList sends nothing while either
     * one is exactly 0.
     */
    double longitude;
    double latitude;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_list, null);
        // The check comes first because EventBus throws when the same subscriber registers twice,
        // which would happen if initView ran again for this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        swipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        recyclerView = view.findViewById(R.id.rv_data);
        tvNoData = view.findViewById(R.id.tvNoData);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        interestCirclePostAdapter = new InterestCirclePostAdapter(ct);
        recyclerView.setAdapter(interestCirclePostAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(ct, LinearLayoutManager.VERTICAL, false));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh drops paging and reloads the first page; the spinner is stopped
                // by the response handler or by the coordinate guard.
                page = 1;
                getNearDynamicList(page);
            }
        });
        return view;
    }

    @Override
    public void initData(Bundle bundle) {
        page = 1;
        // The first page is requested only once the location callback supplies coordinates. Each
        // later fix reloads from page 1.
        new LocationUtils(ct).startLocation(new LocationUtils.OnLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                longitude = aMapLocation.getLongitude();
                latitude = aMapLocation.getLatitude();
                page = 1;
                getNearDynamicList(page);
            }
        });
    }




    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before it is requested, so the response handler sees page above 1
        // and appends; e.g. after page 1 has loaded, the first load-more requests page 2.
        page ++;
        getNearDynamicList(page);
    }

    /**
     * The final parameter is captured by the callback, so replace versus append is decided by the
     * page this request asked for, not by whatever the field holds when the reply arrives.
     */
    private void getNearDynamicList(final int page){
        // Until a location fix exists, no request is made and the refresh spinner is stopped so it
        // does not keep spinning.
        if (longitude == 0 || latitude == 0) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                InterestCirclePostBean bean = GsonUtils.jsonToBean(json, InterestCirclePostBean.class);
                if (bean != null) {
                    // A non-empty page keeps load-more active with the footer layout; an empty
                    // page removes the listener and footer (0), which ends paging.
                    if(bean.getData().getDiscuss().size()>0){
                        interestCirclePostAdapter.setOnLoadMoreListener(NearbyFragment.this);
                        interestCirclePostAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                    }else{
                        interestCirclePostAdapter.setOnLoadMoreListener(null);
                        interestCirclePostAdapter.setLoadMoreView(0);
                    }
                    // Page 1 replaces the list (refresh or new location); later pages scroll to
                    // the current last item and then append.
                    if (page == 1) {
                        interestCirclePostAdapter.setDatas(bean.getData().getDiscuss());
                    } else {
                        recyclerView.scrollToPosition(interestCirclePostAdapter.getItemCount() - 1);
                        interestCirclePostAdapter.addDatas(bean.getData().getDiscuss());
                    }
                    // The empty-state text follows the adapter's total after the update, so an
                    // empty later page does not show it while earlier items remain.
                    tvNoData.setVisibility(
                            interestCirclePostAdapter.getDatas().size() == 0 ? View.VISIBLE : View.GONE
                    );
                } else {
                    // An unparseable reply also turns load-more off and keeps the items already
                    // shown.
                    interestCirclePostAdapter.setOnLoadMoreListener(null);
                    interestCirclePostAdapter.setLoadMoreView(0);
                }
            }
        });

        String path;
        Map<String, String> params = new HashMap<>();
        // Stored login token, or an empty string when none is saved.
        String token = SPManager.getString(ct, "token", "");
        params.put("token", token);
        path = RequestUrlPaths.BASE_PATH + "forumjson/getNearbyPost.html";
        params.put("orderBy", orderBy);
        params.put("page", String.valueOf(page));
        // Ten posts per page.
        params.put("pageSize", String.valueOf(10));
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        // Exceptions from sending are only printed.
        try {
            httpClientUtil.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus subscriber picked up by its onEvent name: a LocationEvent replaces the coordinates
     * and reloads from page 1, just like the location callback.
     */
    public void onEvent(LocationEvent event) {
        longitude = event.getLongitude();
        latitude = event.getLatitude();
        page = 1;
        getNearDynamicList(page);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
