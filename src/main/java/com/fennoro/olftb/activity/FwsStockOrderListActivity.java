/*
 * Lists stock orders across six tabs, each an FwsStockOrderListFragment created with its own
 * status value. The search field and the date-range picker both send the current createBegin,
 * createEnd and search text to the visible tab's fragment through setOrderByParams. The date range
 * is kept in fields so later searches reuse it. The title bar's choose area opens a bottom menu
 * that leads to the cart or the scanner, and the "currentItem" extra picks the first tab shown.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.zxing.activity.CaptureActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.fragment.FwsStockOrderListFragment;
import com.fennoro.olftb.view.XTabLayout;
import com.fennoro.olftb.widget.BottomMenuDialog;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_fws_stockorderlist)
public class FwsStockOrderListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.order_pager)
    private ViewPager order_pager;
    @ViewInject(R.id.table_layout)
    XTabLayout table_layout;
    /**
     * Titles and fragments are matched by index, so both lists must keep the same order and
     * length. For example, index 2 pairs "待确定" with the fragment made from -1.
     */
    private List<String> titleList;
    private List<FwsStockOrderListFragment> fragments;
    @ViewInject(R.id.ed_search)
    EditText ed_search;
    /**
     * Both stay null until the date picker returns RESULT_OK, and are sent as null until then.
     */
    String createBegin;
    String createEnd;
    BottomMenuDialog morePopupWindow;

    @Override
    public void initView() {
        tv_title.setText("备货订单");
        findViewById(R.id.iv_time).setOnClickListener(this);
        titleList = new ArrayList<>();
        titleList.add("全部");
        titleList.add("待审核");
        titleList.add("待确定");
        titleList.add("未完成");
        titleList.add("已完成");
        titleList.add("已作废");
        fragments = new ArrayList<>();
        fragments.add(FwsStockOrderListFragment.newInstance(0));
        fragments.add(FwsStockOrderListFragment.newInstance(-3));
        fragments.add(FwsStockOrderListFragment.newInstance(-1));
        fragments.add(FwsStockOrderListFragment.newInstance(-4));
        fragments.add(FwsStockOrderListFragment.newInstance(-5));
        fragments.add(FwsStockOrderListFragment.newInstance(-999));
        // instantiateItem stores the instance the pager shows, new or restored, so the
        // setOrderByParams calls below reach the fragments the pager shows.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                fragments.set(position, (FwsStockOrderListFragment) item);
                return item;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titleList.get(position);
            }
        };
        order_pager.setAdapter(fragmentPagerAdapter);
        table_layout.setupWithViewPager(order_pager);
        table_layout.setTabMode(0);
        ed_search.setOnEditorActionListener((v, actionId, event) -> {
            // only an empty search text consumes the action
            boolean handled = false;
            // In both branches the visible tab's fragment receives the current text, even when it
            // is empty. The keyboard is hidden only when there is text.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(v.getText().toString())) {
                    handled = true;
                } else {
                    hideSoftInput(v.getWindowToken());
                }
                fragments.get(order_pager.getCurrentItem()).
                        setOrderByParams(createBegin, createEnd, ed_search.getText().toString());
            }
            return handled;
        });
        // Defaults to the first tab, "全部", when the extra is absent.
        int currentItem = getIntent().getIntExtra("currentItem", 0);
        order_pager.setCurrentItem(currentItem);

        ly_work_choose.setOnClickListener(view -> showMorePopupWindow());
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_time:
                Intent intent = new Intent(context, FwsStockOrderSelectTimeActivity.class);
                // Request code 291 is the one onActivityResult waits for to read the picked range.
                startActivityForResult(intent, 291);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 291:
                if (resultCode == RESULT_OK) {
                    // Only the visible tab is filtered right away. Other tabs receive the stored
                    // range only through a later search or date pick made while they are shown.
                    createBegin = data.getStringExtra("Begin");
                    createEnd = data.getStringExtra("end");
                    fragments.get(order_pager.getCurrentItem()).
                            setOrderByParams(createBegin, createEnd, ed_search.getText().toString());
                }
                break;
        }
    }

    /**
     * The dialog and its listener are created once and reused, while the menu list is set again on
     * each show. Any item other than "购物车" opens the scanner with type 3.
     */
    private void showMorePopupWindow() {
        if (morePopupWindow == null) {
            morePopupWindow = new BottomMenuDialog();
            morePopupWindow.setOnMenuItemClickListener((menuText, position) -> {
                if (menuText.equals("购物车")) {
                    startActivity(new Intent(context, FwsCartActivity.class));
                } else {
                    Intent cart = new Intent(context, CaptureActivity.class);
                    cart.putExtra("type", 3);
                    startActivity(cart);
                }
            });
        }
        List<String> list = new ArrayList<>();
        list.add("购物车");
        list.add("扫一扫");
        morePopupWindow.setMenus(list);
        morePopupWindow.show(getSupportFragmentManager(),"morePopupWindow");
    }
}
