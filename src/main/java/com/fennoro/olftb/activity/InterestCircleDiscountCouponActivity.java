/*
 * Shows a circle's coupons in three tabs, all scoped to the groupId extra: the template center,
 * then two DiscountCouponFragment lists built with status 1 and 2. The add button opens a menu of
 * three coupon kinds that launches InterestCircleDiscountCouponPostActivity with a type and the
 * groupId. When the screen resumes, the visible list tab is refreshed. An OK result from the
 * cash-coupon post moves the pager to the in-progress tab.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.MenuItemBean;
import com.fennoro.olftb.fragment.DiscountCouponFragment;
import com.fennoro.olftb.fragment.DiscountCouponTemplateFragment;
import com.fennoro.olftb.view.XTabLayout;
import com.fennoro.olftb.view.xpopup.XPopup;
import com.fennoro.olftb.widget.MenuPopup;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_interestcircle_discountcoupon)
public class InterestCircleDiscountCouponActivity extends BaseActivity {
    @ViewInject(R.id.vpDiscountCoupon)
    private ViewPager vpDiscountCoupon;
    @ViewInject(R.id.table_layout)
    XTabLayout tabLayout;
    @ViewInject(R.id.ivAdd)
    ImageView ivAdd;

    /**
     * Titles and fragments are matched by position, so both lists must keep the same order and
     * length.
     */
    List<String> titles = new ArrayList<>();
    List<Fragment> fragmentList = new ArrayList<>();
    List<MenuItemBean> menuItemBeanList = new ArrayList<>();
    String groupId;

    @Override
    public void initView() {
        findViewById(R.id.ll_back).setOnClickListener(view -> finish());

        groupId = getIntent().getStringExtra("groupId");
        titles.add("模板中心");
        titles.add("进行中");
        titles.add("已结束");

        // Status 1 and 2 line up with the in-progress and ended tabs by position.
        fragmentList.add(DiscountCouponTemplateFragment.newInstance(groupId));
        fragmentList.add(DiscountCouponFragment.newInstance(1, groupId));
        fragmentList.add(DiscountCouponFragment.newInstance(2, groupId));
        vpDiscountCoupon.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public
            @Nullable
            CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // Menu order matters: positions 0 and 1 become types 1 and 2 in the listener below.
        menuItemBeanList.add(new MenuItemBean("新人券", 0));
        menuItemBeanList.add(new MenuItemBean("到店优惠券", 0));
        menuItemBeanList.add(new MenuItemBean("现金抵扣券", 0));
        ivAdd.setOnClickListener(v -> {
            XPopup.get(context)
                    .hasShadowBg(false)
                    .atView(v)
                    .asCustom(new MenuPopup(context)
                            .setItemBeanList(menuItemBeanList)
                            .setOnItemMenuClickListener((position, text) -> {
                                // The cash coupon is matched by its text and posted as type 3 with
                                // request code 291, so its result can switch tabs. The other two
                                // kinds use their menu position plus one (the second item, at
                                // position 1, becomes type 2) and return no result.
                                if (text.equals("现金抵扣券")) {
                                    Intent intent = new Intent(context, InterestCircleDiscountCouponPostActivity.class);
                                    intent.putExtra("type", 3);
                                    intent.putExtra("groupId", groupId);
                                    startActivityForResult(intent, 291);
                                } else {
                                    Intent intent = new Intent(context, InterestCircleDiscountCouponPostActivity.class);
                                    intent.putExtra("type", position + 1);
                                    intent.putExtra("groupId", groupId);
                                    startActivity(intent);
                                }
                            }))
                    .show();
        });
        tabLayout.setupWithViewPager(vpDiscountCoupon);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        int position = vpDiscountCoupon.getCurrentItem();
        if (position != 0) {
            // FragmentPagerAdapter tags each fragment android:switcher:<pager id>:<item id>, and
            // the item id equals the position by default, so this finds the live fragment for the
            // current tab. Tab 0 holds the template fragment and is skipped; the instanceof check
            // also covers a fragment not yet created.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + vpDiscountCoupon.getId() + ":" + position);
            if (fragment instanceof DiscountCouponFragment)
                ((DiscountCouponFragment) fragment).refresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result jumps to the in-progress tab. Because onActivityResult runs before
        // onResume, the refresh there then targets that tab.
        if (resultCode == RESULT_OK) {
            vpDiscountCoupon.setCurrentItem(1);
        }
    }
}
