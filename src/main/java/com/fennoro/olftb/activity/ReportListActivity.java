/*
 * Hosts a two-tab pager of report lists, pending and approved, where each page is a
 * ReportListFragment built with the path of the request it loads. initView sets up the header,
 * hiding the work chooser and making the back row close the screen. initData then builds both
 * pages and the pager adapter.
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
import com.fennoro.olftb.fragment.ReportListFragment;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_reportlist)
public class ReportListActivity extends BaseAppCompatActivity{

    @ViewInject(R.id.back_ll_leave_info)
    LinearLayout back_ll_leave_info;
    @ViewInject(R.id.ly_work_choose)
    LinearLayout ly_work_choose;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.tab_layout)
    private TabLayout tab_layout;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    private List<String> titleLists;
    private List<Fragment> fragments;
    private FragmentPagerAdapter fragmentPagerAdapter;
    @Override
    public void initView() {
        ly_work_choose.setVisibility(View.GONE);
        title.setText("汇报记录");
        back_ll_leave_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // titleLists and fragments are matched by index: getCount uses the title count while
        // getItem reads from fragments, so both lists must keep the same length and order.
        titleLists=new ArrayList<>();
        fragments=new ArrayList<>();
        titleLists.add("待审批");
        titleLists.add("已审批");

        fragments.add(ReportListFragment.newInstance("forumjson/work/getPendingReports.html"));
        fragments.add(ReportListFragment.newInstance("forumjson/work/getApprovedReports.html"));
        fragmentPagerAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
            @Override
            public CharSequence getPageTitle(int position) {
                // Pads each tab label with two spaces before it and one after.
                return "  "+titleLists.get(position)+" ";
            }
            @Override
            public int getCount() {
                return titleLists.size();
            }
        };

        viewPager.setAdapter(fragmentPagerAdapter);
        // This is called after setAdapter so the tabs are built from the adapter's page titles and
        // follow the pager as it is swiped.
        tab_layout.setupWithViewPager(viewPager);
    }
}
