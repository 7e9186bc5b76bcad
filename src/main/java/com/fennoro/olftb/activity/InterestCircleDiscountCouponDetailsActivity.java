/*
 * Shows the people who received one discount coupon, filtered by a status that the caller passes
 * in the intent. initView reads the status and the coupon id, sets the screen title from the
 * status and attaches an empty list adapter. initData then requests the details, so the adapter
 * has to exist before the response arrives. The response callback either fills the adapter or
 * shows the server's message. Each row shows a nickname, a formatted creation time, the coupon
 * name and an avatar.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.GetDiscountDetailsBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

@ContentView(R.layout.activity_interestcircle_discountcoupon_details)
public class InterestCircleDiscountCouponDetailsActivity extends BaseActivity {
    @ViewInject(R.id.tv_tabBarTitle)
    TextView tvTabBarTitle;
    @ViewInject(R.id.rvData)
    RecyclerView rvData;

    int status;
    String discountCouponId;

    @Override
    public void initData() {
        getDiscountDetails();
    }

    DiscountCouponDetailsAdapter discountCouponDetailsAdapter;

    @Override
    public void initView() {

        findViewById(R.id.back_ll).setOnClickListener(view ->
                finish()
        );

        // The field is passed as its own default, so the status stays 0 when the caller sends no
        // "status" extra.
        status = getIntent().getIntExtra("status", status);
        discountCouponId = getIntent().getStringExtra("discountCouponId");
        // Status 0 and status 1 each get their own title. Any other value, including a negative
        // one, gets the third title.
        if (status == 0) {
            tvTabBarTitle.setText("已发放");
        } else {
            if (status == 1) {
                tvTabBarTitle.setText("已核销");
            } else {
                tvTabBarTitle.setText("已过期");
            }
        }
        // The adapter is created here, before initData starts the request whose callback fills it.
        discountCouponDetailsAdapter = new DiscountCouponDetailsAdapter(context);
        rvData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvData.setAdapter(discountCouponDetailsAdapter);

    }

    /**
     * Sends a GET request with the token, the status and the coupon id in the query string. Only a
     * parsed response whose result is 1 counts as success.
     */
    void getDiscountDetails() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(json -> {
            GetDiscountDetailsBean getDiscountDetailsBean = GsonUtils.jsonToBean(json, GetDiscountDetailsBean.class);
            if (getDiscountDetailsBean != null) {
                if (getDiscountDetailsBean.result == 1) {
                    // Replaces the list with the returned records rather than appending to it.
                    discountCouponDetailsAdapter.setDatas(getDiscountDetailsBean.getData());
                } else {
                    showToast(getDiscountDetailsBean.msg);
                }
            } else {
                showToast("请求失败");
            }


        });
        // The token comes from shared preferences and is empty when none is stored.
        String url = RequestUrlPaths.BASE_PATH + "forumjson/ticket/getDiscountDetails.html?token=" + SPManager.getString(context, "token", "") + "&status=" + status + "&id=" + discountCouponId;
        try {
            // A failure to start the request is logged. The list stays empty and a toast is shown.
            httpClientUtil.getRequest(url, null);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("请求失败");
        }
    }

    /**
     * Binds one item_discount_details row for each detail record.
     */
    class DiscountCouponDetailsAdapter extends BaseRecyclerAdapter<GetDiscountDetailsBean.DataBean> {
        public DiscountCouponDetailsAdapter(Context context) {
            super(context, R.layout.item_discount_details);
        }

        @Override
        protected void convert(ViewHolder holder, GetDiscountDetailsBean.DataBean data, int position) {
            holder.setText(R.id.tvUserName, data.getNickName());
            holder.setText(R.id.tvTime, DateUtil.getTimeByCurrentTime11(data.getCreateTime()));
            holder.setText(R.id.tvDiscountCouponName, data.getDiscountCoupon());
            // The record's avatar path is appended to a fixed image host before it is loaded into
            // the row's head image.
            GlideHelper.with(InterestCircleDiscountCouponDetailsActivity.this.context, "http://img.example/" + data.getHead(), 4).into((ImageView) holder.getView(R.id.ivHead));
        }
    }
}
