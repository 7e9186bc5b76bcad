/*
 * Shows a group's orders in three tabs, each an InterestCirclePersonalOrderFragment given a status
 * code and groupId. onViewCreated rebuilds the titles and page lists and attaches the pager
 * adapter and tab strip; initData does nothing. newInstance can request a one-time jump to another
 * tab through the static jumpTo, which onResume applies and then clears.
 */
package com.fennoro.olftb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.fennoro.olftb.R;
import com.fennoro.olftb.view.XTabLayout;

import java.util.ArrayList;
import java.util.List;

public class InterestCircleShopOrderFragment extends BaseFragment {
    XTabLayout tabLayout;
    private ViewPager vpOrder;
    /**
     * Parallel with fragmentList: each title labels the page at the same index.
     */
    List<String> titles = new ArrayList<>();
    List<Fragment> fragmentList = new ArrayList<>();

    String groupId;
    /**
     * This field is static, so it is shared by every instance of this fragment. It is set back to
     * 0 by newInstance and after the pager has jumped once.
     */
    static int jumpTo;

    /**
     * Only the first extra argument is examined; any other value leaves jumpTo at 0.
     */
    public static InterestCircleShopOrderFragment newInstance(String intentGroupId, String... intentType) {
        jumpTo=0;
        if (intentType!=null&&intentType.length>0){
            // ViewPager clamps an item past the end to the last page. With three pages, a jump to
            // 3 opens index 2, "投诉/退款".
            if ("fromNotice".equals(intentType[0])) jumpTo=3;
        }
        Bundle args = new Bundle();
        args.putString("groupId", intentGroupId);
        InterestCircleShopOrderFragment fragment = new InterestCircleShopOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater mInflater) {
        View view = mInflater.inflate(R.layout.fragment_interestcircle_personalorder, null);
        tabLayout = (XTabLayout) view.findViewById(R.id.table_layout);
        vpOrder = (ViewPager) view.findViewById(R.id.vpOrder);
        groupId = getArguments().getString("groupId");
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These lists are built when the fragment is constructed and outlive its view.
        // onViewCreated can run again when the view is recreated, so clearing them first keeps
        // tabs from being added twice.
        titles.clear();
        fragmentList.clear();
        titles.add("进行中");
        // The status codes 9, 4 and -10 are passed to each page unchanged.
        fragmentList.add(InterestCirclePersonalOrderFragment.newInstance(9, groupId));
        titles.add("已完成");
        fragmentList.add(InterestCirclePersonalOrderFragment.newInstance(4, groupId));
        titles.add("投诉/退款");
        fragmentList.add(InterestCirclePersonalOrderFragment.newInstance(-10, groupId));
        vpOrder.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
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

        // Called after setAdapter so the tab strip takes its titles from getPageTitle.
        tabLayout.setupWithViewPager(vpOrder);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The jump is applied in onResume, once the pager has its adapter. Clearing jumpTo
        // afterwards means later resumes keep the tab the user chose.
        if (jumpTo!=0){
            vpOrder.setCurrentItem(jumpTo);
            jumpTo=0;
        }
    }
}
