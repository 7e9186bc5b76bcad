/*
 * A product management screen with four pager pages (unchecked, checked, recycled, stored) that
 * can be reached by swiping or by tapping tabs. Selecting a page resets all tabs to white with
 * into_tv_color text, highlights the chosen tab with a red background and white text, and calls
 * that page's initData to load its content. onActivityResult handles request code 30. If the
 * returned state is not 1 it closes the screen; otherwise it rebuilds everything by running
 * initView again.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.MyPageAdapter;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.productmanagerpage.CheckedProduct;
import com.fennoro.olftb.view.productmanagerpage.RecycleProduct;
import com.fennoro.olftb.view.productmanagerpage.StoreProduct;
import com.fennoro.olftb.view.productmanagerpage.UnCheckProduct;

import java.util.ArrayList;

@ContentView(R.layout.product_manager)
public class ProductMangerActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.product_uncheck_tv)
	private TextView product_uncheck_tv;
	@ViewInject(R.id.product_checked_tv)
	private TextView product_checked_tv;
	@ViewInject(R.id.product_recycle_tv)
	private TextView product_recycle_tv;
	@ViewInject(R.id.product_store_tv)
	private TextView product_store_tv;
	@ViewInject(R.id.product_manager_pager)
	private ViewPager product_manager_pager;

	/**
	 * Pages are added in tab order, so indices 0 to 3 map to unchecked, checked, recycled and
	 * stored in both onClick and onPageSelected.
	 */
	private ArrayList<BasePage> pages;
	private UnCheckProduct unCheckProduct;
	private CheckedProduct checkedProduct;
	private RecycleProduct recycleProduct;
	private StoreProduct storeProduct;

	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		product_uncheck_tv.setOnClickListener(this);
		product_checked_tv.setOnClickListener(this);
		product_recycle_tv.setOnClickListener(this);
		product_store_tv.setOnClickListener(this);
		pages = new ArrayList<BasePage>();
		unCheckProduct = new UnCheckProduct(this);
		pages.add(unCheckProduct);
		checkedProduct = new CheckedProduct(this);
		pages.add(checkedProduct);
		recycleProduct = new RecycleProduct(this);
		pages.add(recycleProduct);
		storeProduct = new StoreProduct(this);
		pages.add(storeProduct);
		MyPageAdapter productPageAdapter = new MyPageAdapter(pages);
		product_manager_pager.setAdapter(productPageAdapter);
		product_manager_pager.setOnPageChangeListener(onPageChangeListener);
	}

	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Clears every tab to the unselected style before the selected one is highlighted.
			initTitle();
			switch (position) {
			case 0:
				product_uncheck_tv.setBackgroundColor(getResources().getColor(
						R.color.bottom_red));
				product_uncheck_tv.setTextColor(getResources().getColor(
						R.color.white));
				// initData runs every time a page is selected, so returning to a tab reloads its
				// content.
				unCheckProduct.initData();
				break;
			case 1:
				product_checked_tv.setBackgroundColor(getResources().getColor(
						R.color.bottom_red));
				product_checked_tv.setTextColor(getResources().getColor(
						R.color.white));
				checkedProduct.initData();
				break;
			case 2:
				product_recycle_tv.setBackgroundColor(getResources().getColor(
						R.color.bottom_red));
				product_recycle_tv.setTextColor(getResources().getColor(
						R.color.white));
				recycleProduct.initData();
				break;
			case 3:
				product_store_tv.setBackgroundColor(getResources().getColor(
						R.color.bottom_red));
				product_store_tv.setTextColor(getResources().getColor(
						R.color.white));
				storeProduct.initData();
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

	/**
	 * Sets the unselected style on all four tabs: white background with into_tv_color text, the
	 * inverse of the selected style.
	 */
	private void initTitle() {
		product_uncheck_tv.setBackgroundColor(getResources().getColor(
				R.color.white));
		product_uncheck_tv.setTextColor(getResources().getColor(
				R.color.into_tv_color));
		product_checked_tv.setBackgroundColor(getResources().getColor(
				R.color.white));
		product_checked_tv.setTextColor(getResources().getColor(
				R.color.into_tv_color));
		product_recycle_tv.setBackgroundColor(getResources().getColor(
				R.color.white));
		product_recycle_tv.setTextColor(getResources().getColor(
				R.color.into_tv_color));
		product_store_tv.setBackgroundColor(getResources().getColor(
				R.color.white));
		product_store_tv.setTextColor(getResources().getColor(
				R.color.into_tv_color));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.product_uncheck_tv:
			product_manager_pager.setCurrentItem(0);
			break;
		case R.id.product_checked_tv:
			product_manager_pager.setCurrentItem(1);
			break;
		case R.id.product_recycle_tv:
			product_manager_pager.setCurrentItem(2);
			break;
		case R.id.product_store_tv:
			product_manager_pager.setCurrentItem(3);
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored entirely, and super.onActivityResult is only
		// reached inside this branch.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 30:
				// A missing "state" extra reads as 0, which also closes the screen.
				int state = data.getIntExtra("state", 0);
				if (state != 1) {
					finish();
					return;
				}
				// Re-running initView creates four new page objects and a new adapter, and
				// re-registers every click and page listener. The page fields then refer to the
				// new pages.
				initView();
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

}
