/*
 * Shows the orders of one interest circle to its manager as a paged list, filtered by one order
 * state, and lets the manager add logistics to an order or refund it. initView reads the state and
 * group from the arguments and wires the adapter: item clicks open order details, and the
 * adapter's two callbacks open the logistics dialog or ask before refunding. fourmOrderList is the
 * only loader. initData, onResume, pull-to-refresh and each successful logistics or refund call
 * set currPage to 1 before calling it, while onLoadMoreRequested advances currPage. currPage is
 * shared by these callers and the response callback, which uses it to drop replies for pages that
 * are no longer current.
 */
package com.fennoro.olftb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleOrderDetailActivity;
import com.fennoro.olftb.adapter.InterestCircleOrderManageAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.FourmOrderListBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

public class InterestCircleOrderManageFragment extends BaseFragment implements BaseRecyclerAdapter.OnLoadMoreListener {

    SwipeRefreshLayout swipeLayout;

    RecyclerView rvOrder;
    TextView tvNoData;
    InterestCircleOrderManageAdapter interestCircleOrderManageAdapter;

    /**
     * Holds the last dialog created by showAddLogistics, or null before the first one;
     * onActivityResult passes results to it.
     */
    EditPhotoFragment editPhotoFragment;

    /**
     * Sent as circlegroupId with every list request; it is an empty string when the argument is
     * missing.
     */
    String groupId;

    /**
     * @param type 订单状态
     */
    public static InterestCircleOrderManageFragment newInstance(int type, String groupId) {

        // Both values travel in the arguments bundle and are read back in initView, so they
        // survive the fragment being recreated.
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("groupId", groupId);
        InterestCircleOrderManageFragment fragment = new InterestCircleOrderManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Order state for this tab, 0 when missing. It is always sent as state, and the value 1 also
     * adds buyMethod 0 to the list request.
     */
    int type;

    @Override
    protected View initView(LayoutInflater inflater) {
        type = getArguments().getInt("type", 0);
        groupId = getArguments().getString("groupId","");
        View view = inflater.inflate(R.layout.layout_list, null);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        rvOrder = (RecyclerView) view.findViewById(R.id.rv_data);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);

        interestCircleOrderManageAdapter = new InterestCircleOrderManageAdapter(ct);
        rvOrder.setAdapter(interestCircleOrderManageAdapter);
        rvOrder.setLayoutManager(new LinearLayoutManager(ct, LinearLayoutManager.VERTICAL, false));
        // The position indexes the adapter's current data, so the detail screen gets the id of the
        // order that is shown at that row.
        interestCircleOrderManageAdapter.setOnItemClickListener((itemView, viewHolder, position) -> {
            Intent intent = new Intent(ct, InterestCircleOrderDetailActivity.class);
            intent.putExtra("orderId", interestCircleOrderManageAdapter.getItem(position).getId());
            startActivity(intent);
        });
        interestCircleOrderManageAdapter.setOnAddFourmOrderLogistics(new InterestCircleOrderManageAdapter.OnAddFourmOrderLogistics() {
            @Override
            public void addLogistics(String orderId) {
                showAddLogistics(orderId);
            }

            @Override
            public void refund(String orderId) {
                // The refund request is sent only after the user confirms. The cancel action is
                // empty, so dismissing the dialog leaves the order unchanged.
                showAlertDialog("是否对该订单进行退款","提示",()->{
                    orderXcxFourmRefund(orderId);
                },()->{

                });
            }
        });

        // Going back to page 1 makes the callback replace the list instead of appending to it.
        swipeLayout.setOnRefreshListener(() -> {
            currPage = 1;
            fourmOrderList();
        });
        return view;
    }

    @Override
    public void initData(Bundle bundle) {
        currPage = 1;
        fourmOrderList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page 1 is reloaded each time the fragment resumes, including on return from the detail
        // screen. initData also loads page 1, so the first display can send two page-1 requests,
        // and each reply passes the page check and replaces the list.
        currPage = 1;
        fourmOrderList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for this fragment are handed to the most recent logistics dialog, if one was
        // shown.
        if(editPhotoFragment != null){
            editPhotoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 显示添加物流
     */
    void showAddLogistics(String orderId){
        // Each call makes a new dialog and replaces the field. The listener keeps the orderId, so
        // the selection is attached to the order whose button was pressed.
        editPhotoFragment = EditPhotoFragment.newInstance(0);
        editPhotoFragment.show(getChildFragmentManager(), "EditPhotoFragment");
        editPhotoFragment.setOnSelectListener((type,data)->{
            addFourmOrderLogistics(type,data,orderId);
        });
    }

    /**
     * 退款
     */
    void orderXcxFourmRefund(String orderId){
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(s -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(s, BaseBean.class);
            if (baseBean != null) {
                // A result of 1 means success, and the list reloads from page 1 so the refunded
                // order shows its new state. Otherwise the server's msg is shown, and a reply that
                // cannot be parsed gets a generic toast.
                if (baseBean.result == 1) {
                    showToast("退款成功");
                    currPage = 1;
                    fourmOrderList();
                } else showToast(baseBean.msg);
            } else showToast("请求失败");
        });

        String path = RequestUrlPaths.BASE_PATH + "forumjson/orderXcxFourmRefund.html";

        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", SPManager.getString(getContext(), "token", ""));
        params.put("orderId", orderId);
        try {
            httpClientUtil.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加物流
     * @param type 0 物流号，1 图片地址
     */
    void addFourmOrderLogistics(int type,String data,String orderId){
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(s -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(s, BaseBean.class);
            if (baseBean != null) {
                // On success the list reloads from page 1 without a toast. On failure the server's
                // msg or a generic toast is shown, as for a refund.
                if (baseBean.result == 1) {
                    currPage = 1;
                    fourmOrderList();
                } else showToast(baseBean.msg);
            } else showToast("请求失败");
        });

        String path = RequestUrlPaths.BASE_PATH + "forumjson/addFourmOrderLogistics.html";

        Map<String, String> params = new HashMap<String, String>(5);
        params.put("token", SPManager.getString(getContext(), "token", ""));
        params.put("id", orderId);
        if(type == 1){
            // With type 1, data is the address of a logistics picture and is sent as is.
            params.put("logisticPicUrl", data);
        }else {
            // Any other type expects at least three comma-separated parts: "a,b,c" gives
            // logisticCode a, logisticCompany b and logisticNum c. Fewer than three parts makes
            // the indexing throw.
            String[] logisticses = data.split(",");
            params.put("logisticCode", logisticses[0]);
            params.put("logisticCompany", logisticses[1]);
            params.put("logisticNum", logisticses[2]);
        }
        // isLogisticPic repeats the type, so the server can tell which of the two forms of the
        // parameters it got.
        params.put("isLogisticPic", String.valueOf(type));

        try {
            httpClientUtil.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page last asked for. Refreshes set it to 1, load-more increments it, and the list
     * callback compares its captured page against it.
     */
    int currPage;

    private void fourmOrderList() {
        final int requestPage = currPage;
        HttpClientUtil httpClientUtil = new HttpClientUtil(s -> {
            // A response for a page other than the current one is outdated and is dropped.
            if (requestPage != currPage) return;
            // The spinner stops before parsing, so it ends even when the reply cannot be parsed.
            if (swipeLayout.isRefreshing()) swipeLayout.setRefreshing(false);
            FourmOrderListBean fourmOrderListBean = GsonUtils.jsonToBean(s, FourmOrderListBean.class);
            if (fourmOrderListBean != null && fourmOrderListBean.getData() != null) {
                // Page 1 replaces the adapter's data, and any later page is appended to it.
                if (requestPage == 1) interestCircleOrderManageAdapter.setDatas(fourmOrderListBean.getData().getList());
                else interestCircleOrderManageAdapter.addDatas(fourmOrderListBean.getData().getList());
                //设置加载更多数据
                if (fourmOrderListBean.getData().getPage() >= fourmOrderListBean.getData().getCount()) {
                    // Once the returned page reaches or passes the returned count (for example
                    // page 3 with count 3), load-more is detached and the footer removed.
                    // Otherwise this fragment is registered again, so reaching the end calls
                    // onLoadMoreRequested.
                    interestCircleOrderManageAdapter.setOnLoadMoreListener(null);
                    interestCircleOrderManageAdapter.setLoadMoreView(0);
                } else {
                    interestCircleOrderManageAdapter.setOnLoadMoreListener(InterestCircleOrderManageFragment.this);
                    interestCircleOrderManageAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                }
                // The empty view depends on all the data the adapter holds, so an empty later page
                // does not bring it back.
                tvNoData.setVisibility(interestCircleOrderManageAdapter.getDatas().size() > 0 ? View.GONE
                        : View.VISIBLE);
            }
        });

        String path = RequestUrlPaths.BASE_PATH + "forumjson/fourmOrderList.html";

        Map<String, String> params = new HashMap<String, String>(4);
        params.put("token", SPManager.getString(getContext(), "token", ""));
        params.put("circlegroupId", groupId);
        // This is the same value the callback captured as requestPage.
        params.put("page", String.valueOf(currPage));
        params.put("pageSize", "10");
        if(type == 1){
            params.put("buyMethod", "0");
        }
        params.put("state", String.valueOf(type));
        try {
            httpClientUtil.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page advances before the request, and the callback uses the page it was sent for.
        currPage++;
        fourmOrderList();
    }
}
