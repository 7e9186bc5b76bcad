/*
 * Hosts a tabbed pager of one circle group's orders, with one InterestCircleOrderManageFragment
 * per order status, all built for the "groupId" passed in the Intent. titles and fragmentList are
 * filled in matching order, so the title at index i labels the fragment at index i. The adapter
 * reads both lists by position. The "position" extra chooses the opening tab, and activity results
 * are handed to whichever fragment is showing.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.fragment.InterestCircleOrderManageFragment;
import com.fennoro.olftb.view.XTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子订单
 */
@ContentView(R.layout.activity_interestcircle_manage_order)
public class InterestCircleOrderManageActivity extends BaseActivity {
    @ViewInject(R.id.table_layout)
    XTabLayout tabLayout;
    @ViewInject(R.id.vpOrder)
    private ViewPager vpOrder;

    List<String> titles = new ArrayList<>();
    List<Fragment> fragmentList = new ArrayList<>();
    String groupId;

    @Override
    public void initView() {
        groupId = getIntent().getStringExtra("groupId");

        findViewById(R.id.ll_back).setOnClickListener(view -> finish());

        titles.add("待核销");
        titles.add("已收款");
        titles.add("已发货");
        titles.add("投诉");
        titles.add("退款");

        // Status codes pair with titles by index: 7 pending write-off, 1 payment received, 2
        // shipped, -1 complaints, -2 refunds.
        fragmentList.add(InterestCircleOrderManageFragment.newInstance(7, groupId));
        fragmentList.add(InterestCircleOrderManageFragment.newInstance(1, groupId));
        fragmentList.add(InterestCircleOrderManageFragment.newInstance(2, groupId));
        fragmentList.add(InterestCircleOrderManageFragment.newInstance(-1, groupId));
        fragmentList.add(InterestCircleOrderManageFragment.newInstance(-2, groupId));

        vpOrder.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });

        // Defaults to 0, the pending write-off tab. The write-off screen passes 1 so that a
        // successful write-off lands on the payment received tab.
        int currentItem = getIntent().getIntExtra("position", 0);
        vpOrder.setCurrentItem(currentItem);
        tabLayout.setupWithViewPager(vpOrder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment on the current page receives the result; fragments on other tabs never
        // see it.
        fragmentList.get(vpOrder.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initData() {

    }
}
