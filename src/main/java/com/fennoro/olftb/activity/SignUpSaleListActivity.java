/*
 * Lists a group's sale sign-ups filtered by a status chosen through three tabs, and opens screens
 * to add or view one. getSignUp posts the current status and replaces the adapter's rows with the
 * reply. It runs on first load, on tab change, on pull-to-refresh and in onRestart, so the list
 * reloads when the user returns from an add or detail screen. The add button shows a popup that is
 * built once and reused, offering either a new sign-up form or a product picker. Tapping a row
 * opens SignUpSaleActivity read-only with that row's fields.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.SignUpSaleAdapter;
import com.fennoro.olftb.adapter.recyclerview.MultiItemTypeAdapter;
import com.fennoro.olftb.bean.jsonbean.GetSignUpBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.XTabLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 报名列表
 */
@ContentView(R.layout.activity_signup_sale_list)
public class SignUpSaleListActivity extends BaseActivity implements MultiItemTypeAdapter.OnItemClickListener {

    @ViewInject(R.id.rvData)
    RecyclerView rvData;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.tabLayout)
    XTabLayout tabLayout;

    /**
     * Read in initView, before any request, and passed to each screen opened from here.
     */
    String groupId;
    /**
     * Status filter sent to the server. It starts at 0, matching the first tab, so initData loads
     * that tab; tab positions map 0 to 0, 1 to 1 and 2 to -1.
     */
    int status;

    SignUpSaleAdapter signUpSaleAdapter;
    /**
     * Built on the first tap of the add button, dismissed in onPause and released in onDestroy.
     */
    PopupWindow addSignUpPop;
    @Override
    public void initView() {

        groupId = getIntent().getStringExtra("groupId");

        findViewById(R.id.ll_back).setOnClickListener(view -> finish());
        findViewById(R.id.ivAdd).setOnClickListener(view -> showPopup());
        signUpSaleAdapter = new SignUpSaleAdapter(context);
        signUpSaleAdapter.setOnItemClickListener(this);
        rvData.setAdapter(signUpSaleAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Pull-to-refresh reloads the current status; the loading dialog is skipped in that case
        // (see getSignUp).
        swipeRefreshLayout.setOnRefreshListener(this::getSignUp);

        tabLayout.addTab(tabLayout.newTab().setText("审核中"));
        tabLayout.addTab(tabLayout.newTab().setText("已完成"));
        tabLayout.addTab(tabLayout.newTab().setText("已驳回"));
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // 第三个标签对应状态 -1
                status = tab.getPosition();
                if (status == 2) {
                    status = -1;
                }
                getSignUp();
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {}

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {}
        });
    }

    @Override
    public void initData() {
        getSignUp();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getSignUp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the popup when the screen is left, for example after choosing one of its entries,
        // so it is not still showing on return.
        if (addSignUpPop != null && addSignUpPop.isShowing()) {
            addSignUpPop.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        addSignUpPop = null;
    }

    private void showPopup() {
        // The popup and its listeners are created only once; later taps just show it again.
        if (addSignUpPop == null) {
            addSignUpPop = new PopupWindow(this);
            View view = View.inflate(this, R.layout.popup_goods_sign_up, null);
            view.findViewById(R.id.tv_add_new).setOnClickListener(new PopupClick());
            view.findViewById(R.id.tv_add_old).setOnClickListener(new PopupClick());
            addSignUpPop.setContentView(view);
            addSignUpPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Being focusable, together with the background drawable, lets a tap outside the popup
            // close it.
            addSignUpPop.setFocusable(true);

        }
        // Drops the popup below the title bar, aligned to its right edge.
        addSignUpPop.showAsDropDown(findViewById(R.id.rl_title), 0, 0, Gravity.RIGHT);
    }

    class PopupClick  implements  View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // "New" opens an empty, editable sign-up form; "old" opens a product picker with type
            // 5. Both carry groupId.
            switch (v.getId()) {
                case R.id.tv_add_new:
                    intent.setClass(context, SignUpSaleActivity.class);
                    intent.putExtra("groupId", groupId);
                    break;
                case R.id.tv_add_old:
                    intent.setClass(context, InterestCircleSelProActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("type", 5);
                    break;
            }
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The position indexes the adapter's current rows, which belong to the selected tab.
        GetSignUpBean.DataBean dataBean = signUpSaleAdapter.getDatas().get(position);
        Intent intent = new Intent(context, SignUpSaleActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("withData", true);
        intent.putExtra("linkName", dataBean.getContactName());
        intent.putExtra("productName", dataBean.getProductName());
        // Converted to a string because SignUpSaleActivity reads it with getStringExtra.
        intent.putExtra("specialPrice", String.valueOf(dataBean.getSpecialPrice()));
        intent.putExtra("remark", dataBean.getRemark());
        intent.putExtra("pics", dataBean.getPics());
        startActivity(intent);
    }

    //获取报名列表
    void getSignUp() {
        // During pull-to-refresh the swipe indicator already shows progress, so the dialog appears
        // only for other loads.
        if (!swipeRefreshLayout.isRefreshing()) {
            showLoadingDialog();
        }
        HttpClientUtil util = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            // Stops the swipe indicator whether or not the reply parses.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            GetSignUpBean getSignUpBean = GsonUtils.jsonToBean(result, GetSignUpBean.class);
            if (getSignUpBean != null) {
                // Replaces all rows; a reply that does not parse keeps the old rows and shows a
                // failure toast.
                signUpSaleAdapter.setDatas(getSignUpBean.getData());
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/saleSignUp/getSignUp.html";
        try {
            Map<String, String> map = new HashMap<>();
            map.put("token", SPManager.getString(this,"token",""));
            // Sent as text: 0, 1 or -1, depending on the selected tab.
            map.put("status", String.valueOf(status));
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
