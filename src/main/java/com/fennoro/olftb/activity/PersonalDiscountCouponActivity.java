/*
 * Hosts three coupon tabs in a ViewPager linked to a TabLayout; each page is a
 * PersonalDiscountCouponFragment built from the status at the same index in types. titles and
 * types are parallel arrays. titles sets the page count and labels, and types gives each fragment
 * its status, so both must keep the same length and order. The activity itself loads nothing;
 * initData is empty.
 */
package com.fennoro.olftb.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.fragment.PersonalDiscountCouponFragment;

/**
 * 我的优惠券：未使用 / 已使用 / 已过期 三个页签，每页是按状态（0 / 1 / 3）查询的 PersonalDiscountCouponFragment
 */
@ContentView(R.layout.activity_personal_discount_coupon)
public class PersonalDiscountCouponActivity extends BaseActivity {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tab_layout)
    private TabLayout tab_layout;
    @ViewInject(R.id.view_pager)
    private ViewPager view_pager;

    /**
     * Tab labels; their count sets getCount and the offscreen limit, and index i pairs with
     * types[i].
     */
    private final String[] titles = {"未使用", "已使用", "已过期"};
    /**
     * The status each tab asks the server for, by tab index.
     */
    private final int[] types = {0, 1, 3};

    @Override
    public void initView() {
        tv_title.setText("我的优惠券");
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        view_pager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
        // With the limit equal to the tab count, every page stays alive once created, so switching
        // tabs does not rebuild the fragments.
        view_pager.setOffscreenPageLimit(titles.length);
        // setupWithViewPager takes the tab labels from getPageTitle, so the pager adapter has to
        // be set first.
        tab_layout.setupWithViewPager(view_pager);
    }

    @Override
    public void initData() {
    }

    private class CouponPagerAdapter extends FragmentPagerAdapter {

        CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Example: position 2 gives status 3, the third tab.
            return PersonalDiscountCouponFragment.newInstance(types[position]);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
