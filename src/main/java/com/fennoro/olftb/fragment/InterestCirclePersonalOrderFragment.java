/*
 * Lists the signed-in user's own orders in one interest circle as a paged list, either all paid
 * orders or the orders in one state. From a row the user can open the order detail or the product,
 * confirm receipt, or revoke a complaint. refresh sets currPage to 1 and calls fourmOrderList.
 * onResume, initData and each successful confirm or revoke go through refresh, while
 * onLoadMoreRequested advances the page. Each response is applied by the page that was captured
 * when its request was sent.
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
import com.fennoro.olftb.activity.InterestCircleOrderDetailActivity;
import com.fennoro.olftb.activity.InterestCircleProDetailsActivity;
import com.fennoro.olftb.adapter.InterestCirclePersonalOrderAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.FourmOrderListBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

public class InterestCirclePersonalOrderFragment extends BaseFragment implements BaseRecyclerAdapter.OnLoadMoreListener {

    SwipeRefreshLayout swipeLayout;
    RecyclerView rvData;
    TextView tvNoData;

    InterestCirclePersonalOrderAdapter interestCirclePersonalOrderAdapter;

    String proId, groupId;

    /**
     * @param type 0 查询已支付订单，其余按订单状态查询
     */
    public static InterestCirclePersonalOrderFragment newInstance(int type, String groupId) {

        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("groupId", groupId);
        InterestCirclePersonalOrderFragment fragment = new InterestCirclePersonalOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tab type. 0 asks for paid orders through isPay, and any other value is sent as the state
     * filter.
     */
    int type;

    @Override
    protected View initView(LayoutInflater inflater) {
        // getInt without a default gives 0 when the argument is absent, which selects the
        // paid-orders query.
        type = getArguments().getInt("type");
        groupId = getArguments().getString("groupId");
        View view = inflater.inflate(R.layout.layout_list, null);
        // Only this list tints its content area; the shared layout is otherwise used as inflated.
        view.findViewById(R.id.fl_content).setBackgroundColor(Color.parseColor("#FFF7F7F7"));
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        rvData = (RecyclerView) view.findViewById(R.id.rv_data);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);

        interestCirclePersonalOrderAdapter = new InterestCirclePersonalOrderAdapter(ct);
        interestCirclePersonalOrderAdapter.setOnButtonClickListener(new InterestCirclePersonalOrderAdapter.OnButtonClickListener() {
            @Override
            public void onRevokeComplaint(FourmOrderListBean.DataBean.ListBean listBean) {
                revokeComplaintOrder(listBean.getId());
            }

            @Override
            public void onStartProDetail(FourmOrderListBean.DataBean.ListBean listBean) {
                Intent intent = new Intent(ct, InterestCircleProDetailsActivity.class);
                // The product screen gets the order's goodId as its postId, together with the
                // order id.
                intent.putExtra("postId", listBean.getGoodId());
                intent.putExtra("orderId", listBean.getId());
                startActivity(intent);
            }

            @Override
            public void onConfirmReceipt(FourmOrderListBean.DataBean.ListBean listBean) {
                confirmReceiptOrder(listBean.getId());
            }
        });
        rvData.setLayoutManager(new LinearLayoutManager(ct, LinearLayoutManager.VERTICAL, false));
        rvData.setAdapter(interestCirclePersonalOrderAdapter);
        interestCirclePersonalOrderAdapter.setOnItemClickListener((itemView, viewHolder, position) -> {
            Intent intent = new Intent(ct, InterestCircleOrderDetailActivity.class);
            intent.putExtra("orderId", interestCirclePersonalOrderAdapter.getItem(position).getId());
            // The extra personal is set to 1 here; the manager's list opens the same detail screen
            // without it.
            intent.putExtra("personal", 1);
            startActivity(intent);
        });

        // Pull-to-refresh is turned off, so reloads come only from resume, initData, load-more and
        // the row actions.
        swipeLayout.setEnabled(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page 1 is reloaded whenever the fragment resumes, so changes made on the detail screens
        // show on return.
        refresh();
    }

    @Override
    public void initData(Bundle bundle) {
        proId = getArguments().getString("proId");
        refresh();
    }

    /**
     * 确认收货
     */
    void confirmReceiptOrder(String orderId) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(s -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(s, BaseBean.class);
            if (baseBean != null) {
                // Success reloads from page 1 so the order's new state appears. Any failure,
                // whether from the server or from parsing, shows the same generic toast.
                if (baseBean.result == 1) {
                    refresh();
                } else showToast("请求失败");
            } else showToast("请求失败");
        });

        String path = RequestUrlPaths.BASE_PATH + "forumjson/confirmReceiptOrder.html";

        Map<String, String> params = new HashMap<String, String>(4);
        params.put("token", SPManager.getString(ct, "token", ""));
        params.put("id", orderId);
        try {
            httpClientUtil.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 撤销投诉
     */
    void revokeComplaintOrder(String orderId) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(s -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(s, BaseBean.class);
            if (baseBean != null) {
                // Same handling as confirming receipt: reload on success, generic toast otherwise.
                if (baseBean.result == 1) {
                    refresh();
                } else showToast("请求失败");
            } else showToast("请求失败");
        });

        String path = RequestUrlPaths.BASE_PATH + "forumjson/revokeComplaintOrder.html";

        Map<String, String> params = new HashMap<String, String>(4);
        params.put("token", SPManager.getString(ct, "token", ""));
        params.put("id", orderId);
        try {
            httpClientUtil.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int currPage;

    private void fourmOrderList() {
        // The page is captured when the request is sent, so a later change to currPage does not
        // change how this reply is applied.
        final int page = currPage;
        HttpClientUtil httpClientUtil = new HttpClientUtil(s -> {
            if (swipeLayout.isRefreshing()) swipeLayout.setRefreshing(false);
            FourmOrderListBean fourmOrderListBean = GsonUtils.jsonToBean(s, FourmOrderListBean.class);
            if (fourmOrderListBean != null && fourmOrderListBean.getData() != null) {
                // Page 1 replaces the adapter's data, and later pages are appended to it.
                if (page == 1) interestCirclePersonalOrderAdapter.setDatas(fourmOrderListBean.getData().getList());
                else interestCirclePersonalOrderAdapter.addDatas(fourmOrderListBean.getData().getList());
                //设置加载更多数据
                if (fourmOrderListBean.getData().getPage() >= fourmOrderListBean.getData().getCount()) {
                    // When the returned page reaches or passes the returned count (for example
                    // page 2 with count 2), the load-more listener and footer are removed.
                    // Otherwise both are set again for the next page.
                    interestCirclePersonalOrderAdapter.setOnLoadMoreListener(null);
                    interestCirclePersonalOrderAdapter.setLoadMoreView(0);
                } else {
                    interestCirclePersonalOrderAdapter.setOnLoadMoreListener(InterestCirclePersonalOrderFragment.this);
                    interestCirclePersonalOrderAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                }
                // The empty view follows the adapter's whole data set, not just this page.
                tvNoData.setVisibility(interestCirclePersonalOrderAdapter.getDatas().size() > 0 ? View.GONE
                        : View.VISIBLE);
            }
        });
        String path = RequestUrlPaths.BASE_PATH + "forumjson/fourmOrderList.html";

        Map<String, String> params = new HashMap<String, String>(4);
        params.put("token", SPManager.getString(ct, "token", ""));
        params.put("page", String.valueOf(currPage));
        // Type 0 sends isPay 1 and no state. Any other type sends state only, for example type 3
        // sends state 3.
        if (type == 0) params.put("isPay", "1");
        else params.put("state", String.valueOf(type));
        params.put("pageSize", "10");
        // Every request asks for 10 items per page with isSelf 1, scoped to the group from the
        // arguments.
        params.put("isSelf", "1");
        params.put("circlegroupId", groupId);
        try {
            httpClientUtil.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page advances before the request, and the callback uses the page that was current
        // when the request was sent.
        currPage++;
        fourmOrderList();
    }

    /**
     * Starting again at page 1 makes the next reply replace the list instead of appending to it.
     */
    private void refresh() {
        currPage = 1;
        fourmOrderList();
    }
}
