/*
 * Hosts four group pages in a ViewPager, with four header text views acting as tabs. A tab click
 * moves the pager. The page change listener then resets every tab to the plain style, highlights
 * the chosen one and calls that page's initData, so pages are initialised on selection while the
 * activity's own initData does nothing. The order of pages must match the indices used in onClick
 * and onPageSelected.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.MyPageAdapter;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.groupmanagerpage.Checkedgroup;
import com.fennoro.olftb.view.groupmanagerpage.Recyclegroup;
import com.fennoro.olftb.view.groupmanagerpage.Storegroup;
import com.fennoro.olftb.view.groupmanagerpage.UnCheckgroup;

import java.util.ArrayList;

@ContentView(R.layout.group_manager)
public class GroupMangerActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;

	@ViewInject(R.id.group_manager_pager)
	private ViewPager group_manager_pager;

	@ViewInject(R.id.group_uncheck_tv)
	private TextView group_uncheck_tv;

	@ViewInject(R.id.group_checked_tv)
	private TextView group_checked_tv;

	@ViewInject(R.id.group_recycle_tv)
	private TextView group_recycle_tv;

	@ViewInject(R.id.group_store_tv)
	private TextView group_store_tv;

	/**
	 * The add order fixes the pager positions 0 to 3 that onClick and onPageSelected switch on.
	 */
	private ArrayList<BasePage> pages;
	private UnCheckgroup unCheckgroup;
	private Checkedgroup checkedgroup;
	private Recyclegroup recyclegroup;
	private Storegroup storegroup;

	@Override
	public void initView() {
		back_ll.setOnClickListener(this);

		group_uncheck_tv.setOnClickListener(this);
		group_checked_tv.setOnClickListener(this);
		group_recycle_tv.setOnClickListener(this);
		group_store_tv.setOnClickListener(this);

		pages = new ArrayList<BasePage>();
		unCheckgroup = new UnCheckgroup(this);
		pages.add(unCheckgroup);
		checkedgroup = new Checkedgroup(this);
		pages.add(checkedgroup);
		recyclegroup = new Recyclegroup(this);
		pages.add(recyclegroup);
		storegroup = new Storegroup(this);
		pages.add(storegroup);

		MyPageAdapter groupPageAdapter = new MyPageAdapter(pages);
		group_manager_pager.setAdapter(groupPageAdapter);
		group_manager_pager.setOnPageChangeListener(onPageChangeListener);
	}

	@Override
	public void initData() {

	}

	/**
	 * Only onPageSelected does work; the scroll callbacks are empty.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// All four tabs are cleared first, so exactly one is highlighted once the switch has
			// run.
			initTitle();
			switch (position) {
				case 0:
					group_uncheck_tv.setBackgroundColor(getResources().getColor(R.color.bottom_red));
					group_uncheck_tv.setTextColor(getResources().getColor(R.color.white));

					// The page's initData runs again each time its tab is selected, not only the
					// first time.
					unCheckgroup.initData();
					break;
				case 1:
					group_checked_tv.setBackgroundColor(getResources().getColor(R.color.bottom_red));
					group_checked_tv.setTextColor(getResources().getColor(R.color.white));

					checkedgroup.initData();
					break;
				case 2:
					group_recycle_tv.setBackgroundColor(getResources().getColor(R.color.bottom_red));
					group_recycle_tv.setTextColor(getResources().getColor(R.color.white));

					recyclegroup.initData();
					break;
				case 3:
					group_store_tv.setBackgroundColor(getResources().getColor(R.color.bottom_red));
					group_store_tv.setTextColor(getResources().getColor(R.color.white));

					storegroup.initData();
					break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private void initTitle() {

		group_uncheck_tv.setBackgroundColor(getResources().getColor(R.color.white));
		group_uncheck_tv.setTextColor(getResources().getColor(R.color.into_tv_color));

		group_checked_tv.setBackgroundColor(getResources().getColor(R.color.white));
		group_checked_tv.setTextColor(getResources().getColor(R.color.into_tv_color));

		group_recycle_tv.setBackgroundColor(getResources().getColor(R.color.white));
		group_recycle_tv.setTextColor(getResources().getColor(R.color.into_tv_color));

		group_store_tv.setBackgroundColor(getResources().getColor(R.color.white));
		group_store_tv.setTextColor(getResources().getColor(R.color.into_tv_color));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_ll:
				finish();
				break;
			case R.id.group_uncheck_tv:
				// When the page changes, setCurrentItem leads to onPageSelected, which does the
				// styling and the initData call.
				group_manager_pager.setCurrentItem(0);
				break;
			case R.id.group_checked_tv:
				group_manager_pager.setCurrentItem(1);
				break;
			case R.id.group_recycle_tv:
				group_manager_pager.setCurrentItem(2);
				break;
			case R.id.group_store_tv:
				group_manager_pager.setCurrentItem(3);
				break;
		}
	}

	/**
	 * For request 30: rebuilds the pages when the returned state is 1, otherwise closes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 30:
					if (data.getIntExtra("state", 0) == 1) {
						// initView builds four new page objects and a new adapter and registers
						// the click and page listeners again.
						initView();
					} else {
						finish();
					}
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
