/*
 * Shows the member centre order list by placing a single InterestCircleShopOrderFragment into the
 * R.id.fragment container. The "fromNotice" extra chooses the factory call: with the flag set, the
 * two-argument newInstance receives "fromNotice" as its second argument; without it, the
 * one-argument form is used. Both forms pass an empty first argument.
 */
package com.fennoro.olftb.activity;

import com.lidroid.xutils.view.annotation.ContentView;
import com.fennoro.olftb.R;
import com.fennoro.olftb.fragment.InterestCircleShopOrderFragment;

/**
 * 圈子会员中心订单页面
 */
@ContentView(R.layout.activity_interestcircle_personal_order)
public class InterestCirclePersonalOrderActivity extends BaseActivity {

    @Override
    public void initView() {
        findViewById(R.id.llBack).setOnClickListener(view -> finish());

        boolean fromNotice = getIntent().getBooleanExtra("fromNotice", false);
        InterestCircleShopOrderFragment interestCircleShopManageFragment;
        if (fromNotice) {
            interestCircleShopManageFragment = InterestCircleShopOrderFragment.newInstance("", "fromNotice");
        } else {
            interestCircleShopManageFragment = InterestCircleShopOrderFragment.newInstance("");
        }

        // replace rather than add, so the container holds just this fragment instead of stacking
        // it over an earlier one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, interestCircleShopManageFragment).commit();
    }

    @Override
    public void initData() {

    }
}
