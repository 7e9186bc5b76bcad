/*
 * Shows a paged, pull-to-refresh list of discount coupons for one group and status, and lets the
 * user delete, start or stop, edit or open each coupon. newInstance stores status and groupId as
 * arguments, initView reads them back and wires the adapter's click callbacks, and initData loads
 * the first page. getDiscountCouponList shares currPage with refresh and onLoadMoreRequested:
 * refresh resets it to 1 so the response replaces the list, and load-more increments it so the
 * response is appended. amendDiscountCoupon sends one change request and, when the result is 1,
 * edits the adapter's data in place instead of reloading the list.
 */
package com.fennoro.olftb.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleDiscountCouponDetailsActivity;
import com.fennoro.olftb.activity.InterestCircleDiscountCouponPostActivity;
import com.fennoro.olftb.adapter.DiscountCouponAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.DiscountCouponBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.DiscountCouponListBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

/**
 * Serves as the adapter's load-more listener, but getDiscountCouponList attaches it only after a
 * full page has arrived.
 */
public class DiscountCouponFragment extends BaseFragment implements BaseRecyclerAdapter.OnLoadMoreListener {

    SwipeRefreshLayout swipeLayout;

    TextView tvNoData;

    RecyclerView rvData;

    /**
     * Coupon status filter sent as the status query parameter and passed on to the details screen.
     */
    int status;
    String groupId;

    /**
     * Page number of the next list request, starting at 1; a response for page 1 replaces the
     * adapter data and a higher page appends to it.
     */
    int currPage = 1;
    DiscountCouponAdapter discountCouponAdapter;

    /**
     * Packs status and groupId into the arguments bundle, which initView reads back.
     */
    public static DiscountCouponFragment newInstance(int status,String groupId) {
        Bundle args = new Bundle();
        args.putInt("status",status);
        args.putString("groupId",groupId);
        DiscountCouponFragment fragment = new DiscountCouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.layout_list,null);
        swipeLayout = view.findViewById(R.id.swipeLayout);
        view.findViewById(R.id.fl_content).setBackgroundColor(Color.parseColor("#FFF5F6F9"));
        rvData = view.findViewById(R.id.rv_data);
        tvNoData = view.findViewById(R.id.tvNoData);
        swipeLayout.setOnRefreshListener(this::refresh);
        // getArguments() is null unless the fragment was built through newInstance.
        status = getArguments().getInt("status");
        groupId = getArguments().getString("groupId");
        discountCouponAdapter = new DiscountCouponAdapter(ct);
        discountCouponAdapter.setGroupId(groupId);
        rvData.setAdapter(discountCouponAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(ct, RecyclerView.VERTICAL,false));
        discountCouponAdapter.setOnClickListener(new DiscountCouponAdapter.OnClickListener() {
            @Override
            public void onDel(DiscountCouponBean discountCouponBean) {
                amendDiscountCoupon(1,discountCouponBean);
            }

            @Override
            public void onEdit(DiscountCouponBean discountCouponBean) {
                Intent intent;
                intent = new Intent(ct, InterestCircleDiscountCouponPostActivity.class);
                intent.putExtra("discountCouponBean", discountCouponBean);
                startActivity(intent);
            }

            @Override
            public void onStart(DiscountCouponBean discountCouponBean) {
                // isStart "1" sends type 3, whose success branch sets isStart to "0"; any other
                // value sends type 2, which sets it to "1", so each tap flips the state.
                if("1".equals(discountCouponBean.getIsStart()) ) {
                    amendDiscountCoupon(3,discountCouponBean);
                }else{
                    amendDiscountCoupon(2,discountCouponBean);
                }

            }

            @Override
            public void onDetails(int status, String discountCouponId) {
                Intent intent;
                intent = new Intent(ct, InterestCircleDiscountCouponDetailsActivity.class);
                intent.putExtra("status", status);
                intent.putExtra("discountCouponId", discountCouponId);

                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void initData(Bundle bundle) {
        getDiscountCouponList();
    }

    /**
     * type picks both the server action and the local edit made on success: 1 removes the bean, 2
     * sets isStart "1", and any other value sets it "0". The loading dialog is dismissed as soon
     * as a response arrives, whatever the outcome.
     */
    void amendDiscountCoupon(int type, DiscountCouponBean discountCouponBean){
        showLoadingDialog();
        HttpClientUtil arrivalClient = new HttpClientUtil(str -> {
            dismissLoadingDialog();
            BaseBean result = GsonUtils.jsonToBean(str, BaseBean.class);
            if (result != null) {
                if (result.result == 1){
                    if(type == 1){
                        // Removes by list equality on the same bean instance that the adapter
                        // passed to the callback.
                        discountCouponAdapter.getDatas().remove(discountCouponBean);
                    }else if(type == 2){
                        discountCouponBean.setIsStart("1");
                    }else{
                        discountCouponBean.setIsStart("0");
                    }
                    discountCouponAdapter.notifyDataSetChanged();
                }else {
                    showToast(result.msg);
                }

            } else {
                // A response that does not parse into a BaseBean shows a fixed failure toast.
                showToast("请求失败");
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/ticket/amendDiscountCoupon.html?token=" + SPManager.getString(ct, "token", "")+ "&type=" + type + "&id=" + discountCouponBean.getId();

        try {
            arrivalClient.getRequest(url, null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }



    /**
     * Called by the swipe gesture; going back to page 1 makes the response replace the whole list.
     */
    public void refresh() {
        currPage = 1;
        getDiscountCouponList();
    }

    @Override
    public void onLoadMoreRequested() {
        currPage++;
        getDiscountCouponList();
    }

    void getDiscountCouponList() {
        HttpClientUtil arrivalClient = new HttpClientUtil(str -> {
            // Stops the refresh spinner whether or not the response parses.
            if(swipeLayout.isRefreshing()){
                swipeLayout .setRefreshing(false);
            }
            DiscountCouponListBean result = GsonUtils.jsonToBean(str, DiscountCouponListBean.class);
            if (result != null && result.getData() != null) {
                if(currPage == 1) {
                    discountCouponAdapter.setDatas(result.getData().getList());
                }else{
                    discountCouponAdapter.addDatas(result.getData().getList());
                }
                // A page with fewer than 10 items counts as the last one, so the load-more
                // listener and footer are removed. A full page of 10 re-attaches them, so
                // scrolling to the end requests currPage + 1. For example, 25 coupons arrive as
                // pages of 10, 10 and 5, and load-more stops after the third page.
                if(result.getData().getList().size()<10){
                    discountCouponAdapter.setOnLoadMoreListener(null);
                    discountCouponAdapter.setLoadMoreView(0);
                }else{
                    discountCouponAdapter.setOnLoadMoreListener(this);
                    discountCouponAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                }
                // Checks the adapter's total data, not just this page, so an empty later page does
                // not show the no-data text.
                if(discountCouponAdapter.getDatas().size() > 0){
                    tvNoData.setVisibility(View.GONE);
                }else{
                    tvNoData.setVisibility(View.VISIBLE);
                }

            }
        });

        // pageSize 10 must match the threshold that decides whether another page is offered.
        String url = RequestUrlPaths.BASE_PATH + "forumjson/ticket/listDiscountCoupon.html?token=" + SPManager.getString(ct, "token", "") + "&status="+ status + "&page=" + currPage + "&groupId="+groupId +"&pageSize="+10;

        try {
            arrivalClient.getRequest(url, null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}
