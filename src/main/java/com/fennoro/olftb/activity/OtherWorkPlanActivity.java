/*
 * Shows three work-plan pages in a swipeable pager, with three header tabs that both switch the
 * page and mirror the selected one. initView reads the user id from the launching intent, builds
 * WorkPlanW, WorkPlanY and WorkPlanQ pages in that order, hands them to a MyPageAdapter, then
 * jumps to the page index passed as "currentItem". A tab click moves the pager. The page-change
 * listener then resets all tabs, highlights the chosen one and reloads that page's data. onResume
 * reloads whichever page is current, so data is refreshed on returning to this screen.
 */
package com.fennoro.olftb.activity;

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

@ContentView(R.layout.activity_work_plan)
public class OtherWorkPlanActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_ll_leave)
    private LinearLayout back_ll_leave;
    @ViewInject(R.id.leave_viewpager)
    private ViewPager    leave_viewpager;
    @ViewInject(R.id.daishengpi)
    private LinearLayout daishengpi;
    @ViewInject(R.id.daishengpi_tv)
    private TextView     daishengpi_tv;
    @ViewInject(R.id.weitongyi)
    private LinearLayout weitongyi;
    @ViewInject(R.id.weitongyi_tv)
    private TextView     weitongyi_tv;
    @ViewInject(R.id.yitongyi)
    private LinearLayout yitongyi;
    @ViewInject(R.id.yitongyi_tv)
    private TextView     yitongyi_tv;
    @ViewInject(R.id.line_01)
    private ImageView    line_01;
    @ViewInject(R.id.line_02)
    private ImageView    line_02;
    @ViewInject(R.id.line_03)
    private ImageView    line_03;
    @ViewInject(R.id.leave_button)
    private ImageView    leave_button;

    /**
     * Passed to every page constructor; it is null when the launching intent has no "userId"
     * extra.
     */
    private String userId;

    private WorkPlanW unsureOrder;
    private WorkPlanY unsureOrder1;
    private WorkPlanQ unsureOrder2;
    /**
     * List order fixes page indices: 0 is WorkPlanW, 1 is WorkPlanY and 2 is WorkPlanQ. The tab
     * indices in onClick and onPageSelected must match this order.
     */
    private ArrayList<BasePage> pages;

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        userId = getIntent().getStringExtra("userId");
        back_ll_leave.setOnClickListener(this);
        daishengpi.setOnClickListener(this);
        weitongyi.setOnClickListener(this);
        yitongyi.setOnClickListener(this);
        leave_button.setVisibility(View.GONE);
        // 初始化viewpager
        pages = new ArrayList<>();
        unsureOrder = new WorkPlanW(this, userId);
        pages.add(unsureOrder);
        unsureOrder1 = new WorkPlanY(this, userId);
        pages.add(unsureOrder1);
        unsureOrder2 = new WorkPlanQ(this, userId);
        pages.add(unsureOrder2);
        MyPageAdapter adapter = new MyPageAdapter(pages);
        leave_viewpager.setAdapter(adapter);
        // The listener is registered before the jump below, so a page change caused by that jump
        // goes through onPageSelected like a user swipe.
        leave_viewpager.setOnPageChangeListener(onPageChangeListener);

        // Defaults to 0, the first page, when the extra is absent.
        int currentItem = getIntent().getIntExtra("currentItem", 0);
        leave_viewpager.setCurrentItem(currentItem);
    }

    /**
     * Puts all three tabs back to the unselected colour and hides every underline. Each
     * onPageSelected case calls it before highlighting one tab, so only one tab stays highlighted.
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
        // Needs pages to be filled by initView first; otherwise pages is null here.
        pages.get(leave_viewpager.getCurrentItem()).initData();
    }

    @Override
    public void onClick(View v) {
        // Tabs only move the pager; highlighting and loading happen in onPageSelected.
        switch (v.getId()) {
            case R.id.back_ll_leave: // 返回
                finish();
                break;

            case R.id.daishengpi: // 待生批
                leave_viewpager.setCurrentItem(0);
                break;

            case R.id.weitongyi: // 未同意
                leave_viewpager.setCurrentItem(1);
                break;

            case R.id.yitongyi: // 已同意
                leave_viewpager.setCurrentItem(2);
                break;
        }
    }

    // 页卡切换监听
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        // Runs for swipes and for tab clicks. For example, tapping weitongyi calls
        // setCurrentItem(1), case 1 colours weitongyi_tv, shows line_02 and calls
        // unsureOrder1.initData(), so a page reloads each time it is selected.
        @Override
        public void onPageSelected(int position) {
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

        // Scroll progress and scroll state are ignored; only the final selection drives the tabs.
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

}
