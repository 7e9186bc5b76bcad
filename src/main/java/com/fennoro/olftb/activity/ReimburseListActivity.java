/*
 * Shows the user's reimbursement records in four tabs that can be swiped through a ViewPager. Each
 * tab holds a ReimburseListFragment created with an index from 1 to 4, and titleLists gives the
 * matching label by position. The pager adapter takes its page count from titleLists but its pages
 * from fragments, so the two lists must stay the same length and in the same order.
 */
package com.fennoro.olftb.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;

import java.util.ArrayList;
import java.util.List;

//报销记录列表
@ContentView(R.layout.activity_reportlist)
public class ReimburseListActivity extends BaseAppCompatActivity {



    private FragmentPagerAdapter fragmentPagerAdapter;

    @ViewInject(R.id.tab_layout)
    private TabLayout tab_layout;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;


    private List<Fragment> fragments;      // 一个tab页面对应一个Fragment
    private List<String> titleLists;

    @ViewInject(R.id.ly_work_choose)
    LinearLayout ly_work_choose;

    @Override
    public void initView() {
        // This screen's shared layout includes a work selector, which is hidden here.
        ly_work_choose.setVisibility(View.GONE);
        title.setText("报销记录");
        back_ll_leave_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @ViewInject(R.id.back_ll_leave_info)
    LinearLayout back_ll_leave_info;

    @ViewInject(R.id.title)
    TextView title;

    @Override
    public void initData() {


        titleLists = new ArrayList<>();
        fragments = new ArrayList<>();
        titleLists.add("待审批");
        titleLists.add("待处理");
        titleLists.add("已处理");
        titleLists.add("被驳回");

        // Arguments 1 to 4 follow the tab order of titleLists, so the fragment at index i gets the
        // status for title i.
        fragments.add(com.fennoro.olftb.fragment.ReimburseListFragment.newInstance(1));
        fragments.add(com.fennoro.olftb.fragment.ReimburseListFragment.newInstance(2));
        fragments.add(com.fennoro.olftb.fragment.ReimburseListFragment.newInstance(3));
        fragments.add(com.fennoro.olftb.fragment.ReimburseListFragment.newInstance(4));

        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Pads each title with two spaces before it and one after.
                return "  " + titleLists.get(position) + " ";
            }

            @Override
            public int getCount() {
                return titleLists.size();
            }
        };

        viewPager.setAdapter(fragmentPagerAdapter);
        // Tabs are built from the adapter's page titles, so this call must come after setAdapter.
        tab_layout.setupWithViewPager(viewPager);
    }

}
