/*
 * Shows two swipeable pages with a tab header above each: UnAuthorize at index 0 and Authorizeed
 * at index 1. Tapping a header moves the pager. Selecting a page resets both headers through
 * initTitle, highlights the chosen one, and asks that page to load its data. onResume also reloads
 * whichever page is current, so coming back to this screen refreshes it.
 */
package com.fennoro.olftb.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.MyPageAdapter;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.brandpage.Authorizeed;
import com.fennoro.olftb.view.brandpage.UnAuthorize;

import java.util.ArrayList;

@ContentView(R.layout.brand_manager)
public class BrandManagerActivity extends BaseActivity implements
		View.OnClickListener {
	
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.un_authorize_tv)
	private TextView un_authorize_tv;
	@ViewInject(R.id.un_authorize_line)
	private View un_authorize_line;
	@ViewInject(R.id.un_authorize_rl)
	private RelativeLayout un_authorize_rl;
	@ViewInject(R.id.authorize_tv)
	private TextView authorize_tv;
	@ViewInject(R.id.authorize_line)
	private View authorize_line;
	@ViewInject(R.id.authorize_rl)
	private RelativeLayout authorize_rl;
	@ViewInject(R.id.brand_manager_pager)
	private ViewPager brand_manager_pager;
	private ArrayList<BasePage>pages;
	private UnAuthorize unAuthorize;
	private Authorizeed authorizeed;

	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		un_authorize_rl.setOnClickListener(this);
		authorize_rl.setOnClickListener(this);
		// The order pages are added sets the indexes that onClick, onPageSelected and onResume
		// rely on: 0 is unAuthorize and 1 is authorizeed.
		pages = new ArrayList<BasePage>();
		unAuthorize = new UnAuthorize(this);
		pages.add(unAuthorize);
		authorizeed = new Authorizeed(this);
		pages.add(authorizeed);
		MyPageAdapter brandPageAdapter = new MyPageAdapter(pages);
		brand_manager_pager.setAdapter(brandPageAdapter);
		brand_manager_pager.setOnPageChangeListener(onPageChangeListener);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.un_authorize_rl:
			// setCurrentItem fires onPageSelected when the page actually changes, and that handler
			// updates the header and loads the data.
			brand_manager_pager.setCurrentItem(0);

			break;
		case R.id.authorize_rl:
			brand_manager_pager.setCurrentItem(1);

			break;

		default:
			break;
		}
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				// Both headers are reset first, so only the selected tab keeps its red text and
				// underline.
				initTitle();
				un_authorize_tv.setTextColor(getResources().getColor(
						R.color.bottom_red));
				un_authorize_line.setVisibility(View.VISIBLE);
				unAuthorize.initData();
				break;
			case 1:
				initTitle();
				authorize_tv.setTextColor(getResources().getColor(
						R.color.bottom_red));
				authorize_line.setVisibility(View.VISIBLE);
				authorizeed.initData();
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
		// Puts both tabs in the unselected look: title colour for the text and hidden underlines.
		authorize_tv.setTextColor(getResources().getColor(R.color.order_title));
		authorize_line.setVisibility(View.GONE);
		un_authorize_tv.setTextColor(getResources()
				.getColor(R.color.order_title));
		un_authorize_line.setVisibility(View.GONE);

	}
	
	@Override
	protected void onResume() {
		
		// Any index other than 0 is treated as the authorized page; with two pages, that is index
		// 1.
		if (brand_manager_pager.getCurrentItem() == 0) {
			unAuthorize.initData();
		} else {
			authorizeed.initData();
		}
		super.onResume();
	}
}
