/*
 * Shows an approval screen whose tabs depend on the "title" intent extra. It picks one of four
 * families of list fragments, builds matching tab labels and fragments, and resets that category's
 * unread counter on the application object. It then binds the fragments to a ViewPager driven by
 * the XTabLayout. The same title is shown in the header, and the back row closes the screen.
 */
package com.fennoro.olftb.activity;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.fragment.ApprovalLeaveListFragment;
import com.fennoro.olftb.fragment.ApprovalReimburseListFragment;
import com.fennoro.olftb.fragment.ApprovalReportingListFragment;
import com.fennoro.olftb.fragment.ApprovalWorkListFragment;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.view.XTabLayout;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_approval)
public class ApprovalActivity extends BaseActivity {

    @ViewInject(R.id.back_ll)
    LinearLayout ll_back;
    @ViewInject(R.id.tabLayout)
    XTabLayout tabLayout;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    /**
     * titles and fragmentList run in parallel: pager position i shows fragmentList.get(i) under
     * the label titles.get(i), so every branch must add the same number of entries to each list.
     */
    List<String> titles = new ArrayList<>();
    List<Fragment> fragmentList = new ArrayList<>();
    String title;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @Override
    public void initView() {
        title = getIntent().getStringExtra("title");
        tvTitle.setText(title);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These two labels are shared by every branch, and each case appends its own extra labels.
        // For example, "工作计划审批" adds three labels, giving five titles for its five fragments,
        // while "汇报审批" adds none and supplies two fragments.
        titles.add("待审批");
        titles.add("已审批");
        // A title that matches no case leaves fragmentList empty, so the adapter reports zero
        // pages and the two shared titles go unused.
        switch (title) {
            case "请假审批":
                titles.add("已完成");
                // The first fragment receives the status string "未审批" even though its tab reads
                // "待审批", so the fragments are keyed by these status strings, not by the tab
                // labels.
                fragmentList.add(ApprovalLeaveListFragment.newInstance("未审批"));
                fragmentList.add(ApprovalLeaveListFragment.newInstance("已审批"));
                fragmentList.add(ApprovalLeaveListFragment.newInstance("已完成"));
                // 重置未审批未读数
                YGApplication.instance.unReadLeaveCount = 0;
                break;
            case "报销审批":
                titles.add("已驳回");
                fragmentList.add(ApprovalReimburseListFragment.newInstance("未审批"));
                fragmentList.add(ApprovalReimburseListFragment.newInstance("已审批"));
                fragmentList.add(ApprovalReimburseListFragment.newInstance("已驳回"));
                YGApplication.instance.unReadReimburseCount = 0;
                break;
            case "汇报审批":
                fragmentList.add(ApprovalReportingListFragment.newInstance("未审批"));
                fragmentList.add(ApprovalReportingListFragment.newInstance("已审批"));
                YGApplication.instance.unReadReportCount = 0;
                break;
            case "工作计划审批":
                titles.add("已完成");
                titles.add("已取消");
                titles.add("抄送");
                fragmentList.add(ApprovalWorkListFragment.newInstance("未审批"));
                fragmentList.add(ApprovalWorkListFragment.newInstance("已审批"));
                fragmentList.add(ApprovalWorkListFragment.newInstance("已完成"));
                fragmentList.add(ApprovalWorkListFragment.newInstance("已取消"));
                fragmentList.add(ApprovalWorkListFragment.newInstance("抄送"));
                YGApplication.instance.unReadWorkPlanCount = 0;
                break;
        }

        // The page count comes from fragmentList, and getPageTitle indexes titles with the same
        // position, so titles must be at least as long as fragmentList.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        // The activity is handed to AppManager before the superclass teardown runs.
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }
}
