/*
 * Hosts three publish-list pages (info, person and sale) in a ViewPager with a tab bar above it.
 * Tapping a tab selects the page at index 0, 1 or 2. Each page selection resets every tab to the
 * plain colour, highlights the chosen tab with its underline and calls that page's initData. The
 * starting page comes from the currentItem intent extra, and results for request codes 10, 12 and
 * 14 are routed to the info, person and sale pages so they can drop a deleted entry.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.MyPageAdapter;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.publishpage.InfoPage;
import com.fennoro.olftb.view.publishpage.PersonPage;
import com.fennoro.olftb.view.publishpage.SalePage;

import java.util.ArrayList;

/**
 * 我的发布activity
 *
 */
@ContentView(R.layout.mypublish)
public class MyPublishActivity extends BaseActivity implements OnClickListener {
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.my_publish_pager)
    private ViewPager my_publish_pager;

    @ViewInject(R.id.info_tv)
    private TextView info_tv;
    @ViewInject(R.id.info_line)
    private View info_line;
    @ViewInject(R.id.info_rl)
    private RelativeLayout info_rl;

    @ViewInject(R.id.person_tv)
    private TextView person_tv;
    @ViewInject(R.id.person_line)
    private View person_line;
    @ViewInject(R.id.person_rl)
    private RelativeLayout person_rl;

    @ViewInject(R.id.sale_tv)
    private TextView sale_tv;
    @ViewInject(R.id.sale_line)
    private View sale_line;
    @ViewInject(R.id.sale_rl)
    private RelativeLayout sale_rl;

    private InfoPage infoPage;
    private PersonPage personPage;
    private SalePage salePage;
    /**
     * Order matters: indices 0, 1 and 2 in this list must match the tab clicks and the cases in
     * onPageSelected.
     */
    private ArrayList<BasePage> pages;

    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        info_rl.setOnClickListener(this);
        person_rl.setOnClickListener(this);
        sale_rl.setOnClickListener(this);

        pages = new ArrayList<BasePage>();
        infoPage = new InfoPage(this);
        personPage = new PersonPage(this);
        salePage = new SalePage(this);
        pages.add(infoPage);
        pages.add(personPage);
        pages.add(salePage);
        MyPageAdapter publishPageAdapter = new MyPageAdapter(pages);
        my_publish_pager.setAdapter(publishPageAdapter);
        my_publish_pager.setOnPageChangeListener(onPageChangeListener);
        // Falls back to the first page when the currentItem extra is missing.
        my_publish_pager.setCurrentItem(getIntent().getIntExtra("currentItem",
                0));
    }

    /**
     * initTitle runs before the switch so only the selected tab stays highlighted; each page's
     * data is loaded when that page is selected.
     */
    private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            initTitle();
            switch (position) {
            case 0:
                info_tv.setTextColor(getResources().getColor(
                        R.color.bottom_red));
                info_line.setVisibility(View.VISIBLE);
                infoPage.initData();
                break;
            case 1:
                person_tv.setTextColor(getResources().getColor(
                        R.color.bottom_red));
                person_line.setVisibility(View.VISIBLE);
                personPage.initData();
                break;
            case 2:
                sale_tv.setTextColor(getResources().getColor(R.color.bottom_red));
                sale_line.setVisibility(View.VISIBLE);
                salePage.initData();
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

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_ll:
            finish();
            break;
        // Tab clicks only move the pager; highlighting and data loading happen in onPageSelected.
        case R.id.info_rl:
            my_publish_pager.setCurrentItem(0);
            break;
        case R.id.person_rl:
            my_publish_pager.setCurrentItem(1);
            break;
        case R.id.sale_rl:
            my_publish_pager.setCurrentItem(2);
            break;
        default:
            break;
        }
    }

    /**
     * Resets all three tabs to the order_title colour and hides their underlines.
     */
    private void initTitle() {
        //重置TitleBar
        info_tv.setTextColor(getResources().getColor(R.color.order_title));
        info_line.setVisibility(View.GONE);

        person_tv.setTextColor(getResources().getColor(R.color.order_title));
        person_line.setVisibility(View.GONE);

        sale_tv.setTextColor(getResources().getColor(R.color.order_title));
        sale_line.setVisibility(View.GONE);
    }

    /**
     * Acts only on RESULT_OK, and only when the result carries isDelete set to true.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 10:
                // The deleted entry's position defaults to -1 when the extra is missing and is
                // passed unchanged to the page.
                if (data.getBooleanExtra("isDelete", false)) {
                    infoPage.handlerDeleteData(data.getIntExtra("position", -1));
                }
                break;
            case 12:
                if (data.getBooleanExtra("isDelete", false)) {
                    personPage.handlerDeleteData(data.getIntExtra("position", -1));
                }
                break;
            case 14:
                if (data.getBooleanExtra("isDelete", false)) {
                    salePage.handlerDeleteData(data.getIntExtra("position",-1));
                }
                break;
            }
        }
    }
}
