/*
 * Shows three pages in a ViewPager, reached by swiping or by tapping one of three header tabs,
 * plus a button that opens AddWorkPlanActivity. initView fills pages in a fixed order, and both
 * onClick and onPageSelected refer to pages by index 0 to 2, so those indexes must follow the
 * order in which pages are added. When a page is selected, the listener highlights its tab and
 * calls that page's initData. onResume reloads whichever page is showing, so the visible list is
 * refreshed each time this screen comes back to the front.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.MyPageAdapter;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.orderpage.WorkPlanQ;
import com.fennoro.olftb.view.orderpage.WorkPlanW;
import com.fennoro.olftb.view.orderpage.WorkPlanY;

import java.util.ArrayList;

/**
 * ContentView names the layout that the ViewInject ids below are looked up in, so every id used
 * here must exist in activity_work_plan.
 */
@ContentView(R.layout.activity_work_plan)
public class WorkPlanListActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.leave_viewpager)
    private ViewPager leave_viewpager;

    /**
     * Held in tab order: index 0 is unsureOrder, 1 is unsureOrder1 and 2 is unsureOrder2. onResume
     * looks pages up in this list by the pager's current item.
     */
    private ArrayList<BasePage> pages;

    @ViewInject(R.id.back_ll_leave)
    private LinearLayout back_ll_leave;

    @ViewInject(R.id.daishengpi)
    private LinearLayout daishengpi;

    @ViewInject(R.id.weitongyi)
    private LinearLayout weitongyi;

    @ViewInject(R.id.yitongyi)
    private LinearLayout yitongyi;

    @ViewInject(R.id.line_01)
    private ImageView line_01;

    @ViewInject(R.id.line_02)
    private ImageView line_02;

    @ViewInject(R.id.line_03)
    private ImageView line_03;

    @ViewInject(R.id.leave_button)
    private ImageView leave_button;

    @ViewInject(R.id.daishengpi_tv)
    private TextView daishengpi_tv;

    @ViewInject(R.id.weitongyi_tv)
    private TextView weitongyi_tv;

    @ViewInject(R.id.yitongyi_tv)
    private TextView yitongyi_tv;

    /**
     * These are the same objects as pages 0, 1 and 2; onPageSelected calls them through these
     * fields rather than through the list.
     */
    private WorkPlanW unsureOrder;
    private WorkPlanY unsureOrder1;
    private WorkPlanQ unsureOrder2;

    /**
     * Left empty; the pages load their own content through initData, which is called from onResume
     * and onPageSelected.
     */
    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        back_ll_leave.setOnClickListener(this);
        daishengpi.setOnClickListener(this);
        weitongyi.setOnClickListener(this);
        yitongyi.setOnClickListener(this);
        leave_button.setOnClickListener(this);

        // The order of these adds fixes each page's position in the pager.
        pages = new ArrayList<>();
        unsureOrder = new WorkPlanW(this);
        pages.add(unsureOrder);
        unsureOrder1 = new WorkPlanY(this);
        pages.add(unsureOrder1);
        unsureOrder2 = new WorkPlanQ(this);
        pages.add(unsureOrder2);
        MyPageAdapter adapter = new MyPageAdapter(pages);
        leave_viewpager.setAdapter(adapter);
        // The listener is attached before setCurrentItem, so a jump to the position in the
        // "currentItem" extra can report to onPageSelected and mark that tab. When the extra is
        // absent, the pager starts at 0.
        leave_viewpager.setOnPageChangeListener(onPageChangeListener);
        leave_viewpager.setCurrentItem(getIntent().getIntExtra("currentItem", 0));
    }

    /**
     * Resets all three tabs to the order_title colour and hides their underlines. Each
     * onPageSelected case calls this first and then marks only its own tab, so only one tab is
     * left highlighted.
     */
    private void initTitle() {
        daishengpi_tv.setTextColor(getResources().getColor(R.color.order_title));
        line_01.setVisibility(View.GONE);
        weitongyi_tv.setTextColor(getResources().getColor(R.color.order_title));
        line_02.setVisibility(View.GONE);
        yitongyi_tv.setTextColor(getResources().getColor(R.color.order_title));
        line_03.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the page now showing, for example after returning from AddWorkPlanActivity.
        pages.get(leave_viewpager.getCurrentItem()).initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll_leave:
                finish();
                break;

            // Each tab only moves the pager to its position; the highlighting and loading happen
            // in onPageSelected.
            case R.id.daishengpi:
                leave_viewpager.setCurrentItem(0);
                break;

            case R.id.weitongyi:
                leave_viewpager.setCurrentItem(1);
                break;

            case R.id.yitongyi:
                leave_viewpager.setCurrentItem(2);
                break;
            // No result is requested here; the list is reloaded by onResume once this activity
            // returns to the front.
            case R.id.leave_button:
                startActivity(new Intent(WorkPlanListActivity.this, AddWorkPlanActivity.class));
                break;
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Each case resets the header, colours its own tab bottom_red, shows its underline and
            // reloads its page. For example, position 1 colours weitongyi_tv, shows line_02 and
            // calls unsureOrder1.initData().
            switch (position) {
                case 0:
                    initTitle();
                    daishengpi_tv.setTextColor(getResources().getColor(R.color.bottom_red));
                    line_01.setVisibility(View.VISIBLE);
                    unsureOrder.initData();
                    break;
                case 1:
                    initTitle();
                    weitongyi_tv.setTextColor(getResources().getColor(R.color.bottom_red));
                    line_02.setVisibility(View.VISIBLE);
                    unsureOrder1.initData();
                    break;
                case 2:
                    initTitle();
                    yitongyi_tv.setTextColor(getResources().getColor(R.color.bottom_red));
                    line_03.setVisibility(View.VISIBLE);
                    unsureOrder2.initData();
                    break;
            }
        }

        // Scroll progress is not used; only the finally selected page matters.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

}
