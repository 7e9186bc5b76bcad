/*
 * Shows outbound stock management as two tabs, unfinished and finished outbound orders, backed by
 * FwsOrderUnOutFragment and FwsOrderShipedFragment in a ViewPager. The TabLayout is linked to the
 * pager with fixed-width tabs. setIndicator then reaches into the TabLayout's private tab row by
 * reflection to give each tab equal width and 50 dp side margins. The add button opens
 * FwsProductOutOrInActivity with type 1001. When the activity returns to the foreground, onRestart
 * makes the visible fragment reload through updata. initData sets the title from the stored
 * supplier name, or "服务商" when none is saved.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.fragment.BaseFragment;
import com.fennoro.olftb.fragment.FwsOrderShipedFragment;
import com.fennoro.olftb.fragment.FwsOrderUnOutFragment;
import com.fennoro.olftb.manager.SPManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_fwsoutmanage)
public class FwsOutManageActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayoutTitle;
    @ViewInject(R.id.order_pager)
    private ViewPager order_pager;
    @ViewInject(R.id.bt_add)
    private ImageView bt_add;

    private List<String> list_title;
    private List<BaseFragment> list_fragment;

    @Override
    public void initView() {
        // Hides the header control that the base layout provides.
        findViewById(R.id.ly_work_choose).setVisibility(View.GONE);
        list_title = new ArrayList<>();
        list_title.add("未完成出库");
        list_title.add("已完成出库");
        list_fragment = new ArrayList<>();
        list_fragment.add(new FwsOrderUnOutFragment());
        list_fragment.add(new FwsOrderShipedFragment());
        order_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return list_fragment.get(position);
            }

            @Override
            public int getCount() {
                return list_fragment.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The modulo keeps the index within the title list; with two titles and two
                // fragments it equals the position.
                return list_title.get(position % list_title.size());
            }
        });
        tabLayoutTitle.setupWithViewPager(order_pager);
        tabLayoutTitle.setTabMode(TabLayout.MODE_FIXED);
        // Must come after setupWithViewPager, because the tab views only exist once the pager's
        // titles have been loaded; before that the strip has no children to adjust.
        setIndicator(tabLayoutTitle, 50, 50);
        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FwsOutManageActivity.this, FwsProductOutOrInActivity.class);
                intent.putExtra("type", 1001);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        list_fragment.get(order_pager.getCurrentItem()).updata();
    }

    @Override
    public void initData() {
        String string = SPManager.getString(context, "fws_supName", "");
        tv_title.setText(TextUtils.isEmpty(string) ? "服务商" : string);
    }

    // Sets the left and right margins (in dp) of each tab through the TabLayout's private tab strip
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class tabLayout = tabs.getClass();
        Field tabStrip;
        try {
            // Reads the TabLayout's private "slidingTabIndicator" field by name (design library 28).
            // The field holds the row of tab views.
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }
        // setAccessible lets the private field be read from outside the TabLayout class.
        tabStrip.setAccessible(true);
        LinearLayout llTab;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            // When the field cannot be read, llTab is set to null.
            llTab = null;
        }
        // Converts dp to pixels with the system display metrics, e.g. 50 dp at density 3.0 gives
        // 150 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Clears the tab's own padding so that only the margins set below separate the tabs.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share of the row; with two tabs each
            // gets half the width, less its margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

}
