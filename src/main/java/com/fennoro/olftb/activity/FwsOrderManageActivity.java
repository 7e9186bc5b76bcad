/*
 * Shows the supplier's order center: seven fragments, one per order status, in a ViewPager with an
 * XTabLayout tab bar. titleList and fragments are parallel lists, so the title at position i
 * labels fragment i, and both must be added in the same order. The launching intent can pick the
 * starting tab with the "currentItem" extra. When the activity comes back to the foreground,
 * onRestart asks only the visible fragment to reload through its updata method.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.fragment.BaseFragment;
import com.fennoro.olftb.fragment.FwsFinishedOrderFragment;
import com.fennoro.olftb.fragment.FwsOrderAllFragment;
import com.fennoro.olftb.fragment.FwsOrderOutconfirmFragment;
import com.fennoro.olftb.fragment.FwsOrderUnOutFragment;
import com.fennoro.olftb.fragment.FwsOrderUnSendFragment;
import com.fennoro.olftb.fragment.FwsOrderUnSureFragment;
import com.fennoro.olftb.fragment.RefundedOrderFragment;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.view.XTabLayout;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_fwsordermanage)
public class FwsOrderManageActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.order_pager)
    private ViewPager order_pager;

    @ViewInject(R.id.table_layout)
    XTabLayout table_layout;

    private List<BaseFragment> fragments;
    private List<String> titleList;

    @Override
    public void initView() {
        String string = SPManager.getString(context, "fws_supName", "");
        // Uses the stored supplier name as the title and falls back to "订单中心" when none is saved.
        tv_title.setText(TextUtils.isEmpty(string) ? "订单中心" : string);
        titleList = new ArrayList<>();
        titleList.add("全部");
        titleList.add("待确认");
        titleList.add("待发货");
        titleList.add("未完成出库");
        titleList.add("已发货");
        titleList.add("已完成");
        titleList.add("已退单");
        fragments = new ArrayList<>();
        fragments.add(new FwsOrderAllFragment());
        fragments.add(new FwsOrderUnSureFragment());
        fragments.add(new FwsOrderUnSendFragment());
        fragments.add(new FwsOrderUnOutFragment());
        fragments.add(new FwsOrderOutconfirmFragment());
        fragments.add(new FwsFinishedOrderFragment());
        fragments.add(new RefundedOrderFragment());
        // getItem returns the instances built above rather than new ones, so the fragments in the
        // list are the ones onRestart refreshes.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titleList.get(position);
            }
        };
        order_pager.setAdapter(adapter);
        table_layout.setupWithViewPager(order_pager);
        table_layout.setTabMode(0);
        ImageView image_right = (ImageView) findViewById(R.id.image_right);
        image_right.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.personal_code));
        // The header's ly_work_choose control, shown with the personal_code image, opens
        // FwsCodeActivity.
        ly_work_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, FwsCodeActivity.class));
            }
        });

        // Defaults to tab 0 ("全部"). ViewPager clamps an out-of-range value to the first or last
        // page.
        int currentItem = getIntent().getIntExtra("currentItem", 0);
        order_pager.setCurrentItem(currentItem);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only after the activity was stopped, e.g. when returning from an order
        // detail screen, so hidden tabs are not reloaded.
        fragments.get(order_pager.getCurrentItem()).updata();
    }

    @Override
    public void initData() {
    }

}
