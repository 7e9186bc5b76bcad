/*
 * Lists the user's coupons of one status in a RecyclerView and opens a coupon's details screen
 * when one is tapped. newInstance stores the status in the arguments, initView reads it back
 * before building the list, and initData triggers a single request whose response fills the
 * adapter. Swipe refresh is switched off, so the list is loaded once for each initData call.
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
import com.fennoro.olftb.activity.DiscountCouponDetailsActivity;
import com.fennoro.olftb.adapter.PersonalDiscountCouponAdapter;
import com.fennoro.olftb.adapter.recyclerview.MultiItemTypeAdapter;
import com.fennoro.olftb.bean.jsonbean.GetTicketBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @fileName com.fennoro.olftb.fragment.PersonalDiscountCouponFragment.java
 * @role 优惠券列表，按 type 请求对应状态的优惠券
 */
public class PersonalDiscountCouponFragment extends BaseFragment {

    PersonalDiscountCouponAdapter couponAdapter;
    RecyclerView rvData;
    TextView tvNoData;
    /**
     * Coupon status from the arguments; sent as the status parameter and handed to the adapter
     * along with the data.
     */
    int type;

    /**
     * The status travels in the arguments so a fragment recreated by the system still has it.
     */
    public static PersonalDiscountCouponFragment newInstance(int type) {

        Bundle args = new Bundle();
        args.putInt("type", type);
        PersonalDiscountCouponFragment fragment = new PersonalDiscountCouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // Requires arguments to be present, so instances must come from newInstance.
        type = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.layout_list, null);

        SwipeRefreshLayout srlLayout = view.findViewById(R.id.swipeLayout);
        tvNoData = view.findViewById(R.id.tvNoData);
        // Pull-to-refresh is turned off; layout_list is the same list layout NearbyFragment uses
        // with refresh enabled.
        srlLayout.setEnabled(false);
        rvData = view.findViewById(R.id.rv_data);
        rvData.setLayoutManager(new LinearLayoutManager(ct, LinearLayoutManager.VERTICAL, false));
        couponAdapter = new PersonalDiscountCouponAdapter(ct);
        rvData.setAdapter(couponAdapter);
        couponAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // 跳转到优惠券详情 需要编号
                Intent detailsIntent = new Intent(ct, DiscountCouponDetailsActivity.class);
                // The details screen receives the tapped coupon's number under the extra key
                // number.
                detailsIntent.putExtra("number", couponAdapter.getItem(position).getNumber());
                startActivity(detailsIntent);
            }
        });
        return view;
    }

    @Override
    public void initData(Bundle bundle) {
        getTicketByType();
    }

    void getTicketByType(){
        // A parseable reply replaces the whole list and then sets the coupon type on the adapter;
        // an unparseable one shows a request-failed toast and leaves the list as it was.
        HttpClientUtil httpClientUtil = new HttpClientUtil(s -> {
            GetTicketBean bean = GsonUtils.jsonToBean(s, GetTicketBean.class);
            if (bean != null) {
                couponAdapter.setDatas(bean.getData());
                couponAdapter.setCouponType(type);
            } else {
                showToast("请求失败");
            }
        });
        String requestPath = RequestUrlPaths.BASE_PATH+"forumjson/ticket/getTicketByType.html";
        Map<String ,String > params = new HashMap<>(2);
        // The stored token, empty if none is saved, identifies the user; status is the type as a
        // decimal string, e.g. type 1 is sent as "1".
        params.put("token", SPManager.getString(getContext(), "token", ""));
        params.put("status", String.valueOf(type));
        try {
            httpClientUtil.postRequest(requestPath,params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
