/*
 * Lists the user's coupons page by page and hands the tapped coupon back to the calling screen.
 * onCreate binds the views itself and sets up pull-to-refresh, which resets to page 1. initData
 * loads page 1, and onLoadMoreRequested asks for the next page. The callback in getCouponList
 * replaces the adapter data on page 1 and appends it on later pages, keeping load-more on only
 * while pages come back non-empty.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.MyCouponAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.MultiItemTypeAdapter;
import com.fennoro.olftb.bean.jsonbean.GetMyCouponBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的优惠券列表
 */
public class JudegCouponListActivity extends BaseActivity implements BaseRecyclerAdapter.OnLoadMoreListener {

    SwipeRefreshLayout swipeRefreshLayout;
    MyCouponAdapter myCouponAdapter;
    RecyclerView rvData;
    /**
     * Last requested page: the initial load and each refresh reset it to 1, and load-more
     * increments it before fetching.
     */
    int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity sets its layout and finds its views itself instead of using injection
        // annotations.
        setContentView(R.layout.activity_judeg_coupon_list);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        rvData = (RecyclerView) findViewById(R.id.rv_data);

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myCouponAdapter = new MyCouponAdapter(this);
        rvData.setAdapter(myCouponAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getCouponList(page);
            }
        });

        myCouponAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Number, money and id are all put into the result intent as strings, so the
                // caller must read them as string extras.
                Intent intent = new Intent();
                intent.putExtra("number", String.valueOf(myCouponAdapter.getItem(position).getNumber()));
                intent.putExtra("money", String.valueOf(myCouponAdapter.getItem(position).getMoney()));
                intent.putExtra("couponId", String.valueOf(myCouponAdapter.getItem(position).getId()));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        page = 1;
        getCouponList(page);
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        getCouponList(page);
    }

    /**
     * 获取我的优惠券列表
     */
    private void getCouponList(int page) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                // Dismisses the loading dialog and stops the refresh spinner before parsing, so
                // both end even when parsing fails.
                JudegCouponListActivity.this.dismissLoadingDialog();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                GetMyCouponBean bean = GsonUtils.jsonToBean(result, GetMyCouponBean.class);
                if (bean != null) {
                    // A non-empty page keeps the load-more listener and footer; an empty page
                    // removes both, which ends paging.
                    if (bean.getData().getList().size() > 0) {
                        myCouponAdapter.setOnLoadMoreListener(JudegCouponListActivity.this);
                        myCouponAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                    } else {
                        myCouponAdapter.setOnLoadMoreListener(null);
                        myCouponAdapter.setLoadMoreView(0);
                    }
                    // Page 1, from the initial load or a refresh, replaces the list; later pages
                    // are appended after scrolling to the current last row.
                    if (page == 1) {
                        myCouponAdapter.setDatas(bean.getData().getList());
                    } else {
                        rvData.scrollToPosition(myCouponAdapter.getItemCount() - 1);
                        myCouponAdapter.addDatas(bean.getData().getList());
                    }

                } else {
                    // A failed parse also turns paging off but keeps the coupons already shown.
                    myCouponAdapter.setOnLoadMoreListener(null);
                    myCouponAdapter.setLoadMoreView(0);
                }
            }
        });
        String request_url = RequestUrlPaths.BASE_PATH + "forumjson/getMyCouponList.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("page", String.valueOf(page));
        // Each page asks for 12 coupons.
        params.put("pageSize", String.valueOf(12));
        // The user id is read from the lowercase "userid" preference key, not "userId".
        params.put("userId", SPManager.getString(this, "userid", ""));
        try {
            httpClientUtil.postRequest(request_url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
