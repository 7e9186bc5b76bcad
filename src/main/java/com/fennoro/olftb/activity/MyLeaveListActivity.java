/*
 * Hosts three leave pages in a ViewPager, with three tab bars above it that jump to pages 0, 1 and
 * 2. Selecting a page resets every tab title, highlights the chosen one and reloads that page's
 * data. onResume also reloads whichever page is current. getNetData runs once from initView and
 * reads only two unread flags from the response, which turn on the markers on the second and third
 * tabs. The start page comes from the "currentItem" intent extra and defaults to 0.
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
import com.fennoro.olftb.bean.jsonbean.LeavaListDjson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.orderpage.LeavaW;
import com.fennoro.olftb.view.orderpage.LeaveD;
import com.fennoro.olftb.view.orderpage.LeaveY;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的请假
 *
 */
@ContentView(R.layout.activity_leave)
public class MyLeaveListActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.leave_button)
    private ImageView leave_button;

    @ViewInject(R.id.daishengpi)
    private LinearLayout daishengpi;
    @ViewInject(R.id.weitongyi)
    private LinearLayout weitongyi;
    @ViewInject(R.id.yitongyi)
    private LinearLayout yitongyi;

    @ViewInject(R.id.daishengpi_tv)
    private TextView daishengpi_tv;
    @ViewInject(R.id.weitongyi_tv)
    private TextView weitongyi_tv;
    @ViewInject(R.id.yitongyi_tv)
    private TextView yitongyi_tv;
    @ViewInject(R.id.line_01)
    private ImageView line_01;
    @ViewInject(R.id.line_02)
    private ImageView line_02;
    @ViewInject(R.id.line_03)
    private ImageView line_03;
    @ViewInject(R.id.weitongyi_iv)
    private ImageView weitongyi_iv;
    @ViewInject(R.id.yitongyi_iv)
    private ImageView yitongyi_iv;
    @ViewInject(R.id.leave_viewpager)
    private ViewPager leave_viewpager;

    /**
     * Kept as fields so onPageSelected can reload each page directly. They are added to pages in
     * the same order as the tab positions.
     */
    private LeaveD unsureOrder;
    private LeavaW unsureOrder1;
    private LeaveY unsureOrder2;

    /**
     * The indices here must match the positions used in onClick and onPageSelected, because both
     * address pages by number.
     */
    private ArrayList<BasePage> pages;

    @Override
    public void initView() {

        daishengpi.setOnClickListener(this);
        weitongyi.setOnClickListener(this);
        yitongyi.setOnClickListener(this);
        leave_button.setOnClickListener(this);

        pages = new ArrayList<BasePage>();

        unsureOrder = new LeaveD(context);
        pages.add(unsureOrder);

        unsureOrder1 = new LeavaW(context);
        pages.add(unsureOrder1);

        unsureOrder2 = new LeaveY(context);
        pages.add(unsureOrder2);

        MyPageAdapter adapter = new MyPageAdapter(pages);
        leave_viewpager.setAdapter(adapter);
        leave_viewpager.setOnPageChangeListener(onPageChangeListener);

        // If the extra differs from the page currently shown, the pager reports a page selection
        // to the listener set just above, which highlights that tab and loads its data.
        leave_viewpager.setCurrentItem(getIntent().getIntExtra("currentItem", 0));

        // Called only here, so the unread markers are set once each time the activity is created.
        getNetData();

        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the visible page every time the activity comes back to the foreground, for
        // example after LeaveActivity closes.
        pages.get(leave_viewpager.getCurrentItem()).initData();
    }

    @Override
    public void initData() {


    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Each case first clears all highlights through initTitle, then colours one title and
            // shows its underline, so only the selected tab looks active.
            switch (position) {
                case 0:
                    initTitle();

                    daishengpi_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    line_01.setVisibility(View.VISIBLE);

                    unsureOrder.initData();
                    break;

                case 1:
                    initTitle();

                    weitongyi_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    line_02.setVisibility(View.VISIBLE);
                    unsureOrder1.initData();
                    break;

                case 2:
                    initTitle();

                    yitongyi_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    line_03.setVisibility(View.VISIBLE);
                    unsureOrder2.initData();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * 初始化title
     */
    private void initTitle() {
        // Puts all three titles back in the plain title colour and hides all three underlines. The
        // selected case then re-highlights one.
        daishengpi_tv.setTextColor(getResources().getColor(R.color.order_title));
        line_01.setVisibility(View.GONE);
        weitongyi_tv.setTextColor(getResources().getColor(R.color.order_title));
        line_02.setVisibility(View.GONE);
        yitongyi_tv.setTextColor(getResources().getColor(R.color.order_title));
        line_03.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;

            case R.id.daishengpi:// 待审批
                // Changing the current item triggers onPageSelected, which does the highlighting
                // and data loading for these tab clicks.
                leave_viewpager.setCurrentItem(0);
                break;

            case R.id.weitongyi:// 未同意
                leave_viewpager.setCurrentItem(1);
                break;

            case R.id.yitongyi:// 已同意
                leave_viewpager.setCurrentItem(2);
                break;

            case R.id.leave_button:// 直接请假
                startActivity(new Intent(context, LeaveActivity.class));
                break;

        }

    }

    /**
     * 获取网络数据
     */
    private void getNetData() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String json) {
                LeavaListDjson djson = GsonUtils.jsonToBean(json, LeavaListDjson.class);
                // Markers are only ever made visible here. A flag of "0" leaves its marker as it
                // was, and any other string value shows it.
                if (djson != null) {

                    if (!djson.getData().getIsUnreadDisapproved().equals("0"))
                        weitongyi_iv.setVisibility(View.VISIBLE);
                    if (!djson.getData().getIsUnreadApproved().equals("0"))
                        yitongyi_iv.setVisibility(View.VISIBLE);
                }

            }
        });

        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/getPendingLeaves.html";
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SPManager.getString(this, "token", ""));

        // A fixed first page of 10 is requested, but only the two unread flags are read from the
        // response.
        map.put("page", "1");
        map.put("pageSize", "10");

        try {
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
