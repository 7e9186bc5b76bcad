/*
 * Lists the user's own bargains in four tabs (all, in progress, succeeded and expired), each an
 * InterestCirclePersonalBargainFragment built with a status code. titles and fragmentList share
 * indices, and the adapter serves both by position. The "position" extra picks the opening tab.
 * Unlike the order manager screen, it does not forward activity results to its fragments.
 */
package com.fennoro.olftb.activity;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.fragment.InterestCirclePersonalBargainFragment;
import com.fennoro.olftb.view.XTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我砍下的价
 */
@ContentView(R.layout.activity_layout_list)
public class InterestCirclePersonalBargainActivity extends BaseActivity {

    @ViewInject(R.id.table_layout)
    XTabLayout tabLayout;
    @ViewInject(R.id.vpOrder)
    private ViewPager vpOrder;

    List<String> titles = new ArrayList<>();
    List<Fragment> fragmentList = new ArrayList<>();

    @Override
    public void initView() {
        findViewById(R.id.ll_back).setOnClickListener(view -> finish());

        titles.add("全部");
        titles.add("进行中");
        titles.add("已成功");
        titles.add("已失效");

        // Codes pair with titles by index: -1 all, 0 in progress, 1 succeeded, 2 expired.
        fragmentList.add(InterestCirclePersonalBargainFragment.newInstance(-1));
        fragmentList.add(InterestCirclePersonalBargainFragment.newInstance(0));
        fragmentList.add(InterestCirclePersonalBargainFragment.newInstance(1));
        fragmentList.add(InterestCirclePersonalBargainFragment.newInstance(2));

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

        // Defaults to 0, the all tab; ViewPager clamps a value outside 0 to 3 into that range.
        int currentItem = getIntent().getIntExtra("position", 0);
        vpOrder.setCurrentItem(currentItem);
        tabLayout.setupWithViewPager(vpOrder);
    }

    @Override
    public void initData() {

    }
}
