/*
 * Shows the provider's into-stock orders in two swipeable tabs, unfinished first and finished
 * second, each backed by its own fragment. initView pairs titles and fragments by index in a
 * pager, links the tab strip to it, and adjusts tab margins through setIndicator. It also wires
 * the add button to open the product in/out screen with type 1002. initData sets the header from
 * the stored supplier name, and onRestart asks the visible fragment to reload through updata.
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
import com.fennoro.olftb.fragment.FwsOrderIntoFragment;
import com.fennoro.olftb.fragment.FwsOrderUnIntoFragment;
import com.fennoro.olftb.manager.SPManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Package:com.fennoro.olftb.activity
 * Description:入库的  订单的集合
 */
@ContentView(R.layout.activity_fwsoutmanage)
public class FwsIntoManageActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayoutTitle;

    @ViewInject(R.id.bt_add)
    private ImageView bt_add;

    /**
     * Entry i of list_fragment pairs with entry i of list_title. Both are filled in initView and
     * must keep the same length and order.
     */
    private List<BaseFragment> list_fragment;//fragment的list
    private List<String> list_title;//tab标题的集合
    @ViewInject(R.id.order_pager)
    private ViewPager order_pager;

    @Override
    public void initView() {
        // Hides the shared layout's work-choice row on this screen.
        findViewById(R.id.ly_work_choose).setVisibility(View.GONE);
        list_title = new ArrayList<>();
        list_title.add("未完成入库");
        list_title.add("已完成入库");
        list_fragment = new ArrayList<>();
        list_fragment.add(new FwsOrderUnIntoFragment());
        list_fragment.add(new FwsOrderIntoFragment());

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
                // The modulo keeps the index inside list_title if it ever has fewer entries than
                // fragments. With two of each, position 1 gives 1 % 2 = 1, the finished tab.
                return list_title.get(position % list_title.size());
            }
        });

        // setupWithViewPager builds the tabs from the adapter's titles, so it must follow
        // setAdapter, and setIndicator then works on the tabs it created.
        tabLayoutTitle.setupWithViewPager(order_pager);
        tabLayoutTitle.setTabMode(TabLayout.MODE_FIXED);
        setIndicator(tabLayoutTitle, 50, 50);

        bt_add.setImageResource(R.drawable.ic_add_into_product);
        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FwsIntoManageActivity.this, FwsProductOutOrInActivity.class);
                intent.putExtra("type", 1002);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        String str = SPManager.getString(context, "fws_supName", "");
        tv_title.setText(TextUtils.isEmpty(str) ? "服务商" : str);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return from a stopped state, such as coming back from the add screen, only the
        // fragment currently shown reloads; the other tab keeps its data.
        list_fragment.get(order_pager.getCurrentItem()).updata();
    }

    /**
     * Reads the tab strip by reflection, then gives each tab zero padding, an equal width share
     * (width 0, weight 1) and left and right margins converted from dip. If the field is missing,
     * it returns and leaves the tabs unchanged.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // Reads the support TabLayout's private tab strip by its internal field name, which is
            // "slidingTabIndicator" in the design library 28 the app builds with.
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }
        // The field is private, so access has to be opened before its value can be read.
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Converts using the system display metrics and truncates to int; at density 2.0, for
        // example, 50 dp becomes 100 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
