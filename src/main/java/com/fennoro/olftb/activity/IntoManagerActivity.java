/*
 * Shows orders in a two-page pager: page 0 holds UnIntoOrder and page 1 holds IntoedOrder, and the
 * tabs into_tv and into_over_tv jump to those pages. When a page is selected, both tabs are
 * recolored and only that page reloads its data through initData. The add button opens
 * IntoAddActivity for a result. A successful result reloads whichever page is showing, and a
 * re-login result either rebuilds the views or closes the screen.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.MyPageAdapter;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.intomanager.IntoedOrder;
import com.fennoro.olftb.view.intomanager.UnIntoOrder;

import java.util.ArrayList;

@ContentView(R.layout.into_manager)
public class IntoManagerActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.into_manager_pager)
	private ViewPager into_manager_pager;
	@ViewInject(R.id.into_tv)
	private TextView into_tv;
	@ViewInject(R.id.into_over_tv)
	private TextView into_over_tv;
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.add_ll)
	private LinearLayout add_ll;

	/**
	 * The index in this list matches the pager position set in initView (0 unIntoOrder, 1
	 * intoedOrder), which lets onActivityResult reach the visible page through getCurrentItem().
	 */
	private ArrayList<BasePage> pages;
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Example: tapping into_over_tv selects position 1, so into_over_tv turns bottom_red
			// with white text, into_tv turns white with into_tv_color, and only intoedOrder
			// reloads. Any position other than 0 or 1 changes nothing.
			switch (position) {
			case 0:
				into_tv.setBackgroundColor(getResources().getColor(
						R.color.bottom_red));
				into_tv.setTextColor(getResources().getColor(R.color.white));
				into_over_tv.setBackgroundColor(getResources().getColor(
						R.color.white));
				into_over_tv.setTextColor(getResources().getColor(
						R.color.into_tv_color));
				unIntoOrder.initData();
				break;
			case 1:
				into_tv.setBackgroundColor(getResources().getColor(
						R.color.white));
				into_tv.setTextColor(getResources().getColor(
						R.color.into_tv_color));
				into_over_tv.setBackgroundColor(getResources().getColor(
						R.color.bottom_red));
				into_over_tv.setTextColor(getResources().getColor(R.color.white));
				intoedOrder.initData();
				break;
			}
		}

	};
	/**
	 * Request code for IntoAddActivity, matched in onActivityResult next to the literal codes 100
	 * and 30.
	 */
	private static final int ADD_INTO_ORDER_RESULT = 1;
	private UnIntoOrder unIntoOrder;
	private IntoedOrder intoedOrder;

	@Override
	public void initView() {
		into_tv.setOnClickListener(this);
		into_over_tv.setOnClickListener(this);
		// The re-login branch of onActivityResult can call initView again, so a fresh page list,
		// new page objects and a new adapter are built on every call.
		pages = new ArrayList<BasePage>();
		unIntoOrder = new UnIntoOrder(this);
		pages.add(unIntoOrder);
		intoedOrder = new IntoedOrder(this);
		pages.add(intoedOrder);
		MyPageAdapter intoPageAdapter = new MyPageAdapter(pages);
		into_manager_pager.setAdapter(intoPageAdapter);
		into_manager_pager.setOnPageChangeListener(onPageChangeListener);
		back_ll.setOnClickListener(this);
		add_ll.setOnClickListener(this);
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
		case R.id.add_ll:
			Intent intent = new Intent(this, IntoAddActivity.class);
			// The reply comes back to onActivityResult under ADD_INTO_ORDER_RESULT.
			startActivityForResult(intent, ADD_INTO_ORDER_RESULT);
			break;
		case R.id.into_tv:
			into_manager_pager.setCurrentItem(0);
			break;
		case R.id.into_over_tv:
			into_manager_pager.setCurrentItem(1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 根据上面发送过去的请求码来区别
		if (resultCode == Activity.RESULT_OK) {
			// Only RESULT_OK replies get here, and each case reads its flag from the returned
			// Intent's extras.
			switch (requestCode) {
			case ADD_INTO_ORDER_RESULT:
				boolean success = data.getBooleanExtra("success", false);
				if (success) {
					MyApplication.showToast(this, "新增成功！", Toast.LENGTH_SHORT)
							.show();
					// Reloads the page currently shown, whichever tab that is.
					pages.get(into_manager_pager.getCurrentItem()).initData();
				}
				break;
			// Codes 100 and 30 are not started by this class's onClick, but they use the same
			// "success" and "state" extras handled here.
			case 100:// 入库返回结果
				boolean dataInfo = data.getBooleanExtra("success", false);
				if (dataInfo) {
					MyApplication
							.showToast(this,
									"入库成功！",
									Toast.LENGTH_SHORT).show();
					pages.get(into_manager_pager.getCurrentItem()).initData();
				}
				break;
			case 30:// 重新登录的结果
				int logistOut = data.getIntExtra("state", 0);
				// A state of 1 rebuilds the views. Any other value closes the screen, including a
				// missing extra, which defaults to 0.
				if(logistOut == 1){//重新登录，刷新页面
					initView();
				}else{//退出登录，关闭页面
					finish();
				}
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
