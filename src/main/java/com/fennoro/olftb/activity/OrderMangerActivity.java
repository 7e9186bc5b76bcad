/*
 * Shows five order-list pages in a ViewPager, one per order status tab, each built with the yyjlId
 * from the intent. Tapping a tab header moves the pager. onPageSelected then clears every header
 * through initTitle, highlights the chosen one and reloads that page's data. onResume reloads
 * whichever page is current. onActivityResult either closes the screen, rebuilds it, or refreshes
 * the page at index 3, depending on the request code and extras.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.MyPageAdapter;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.orderpage.CancelOrder;
import com.fennoro.olftb.view.orderpage.OverOrder;
import com.fennoro.olftb.view.orderpage.PayedOrder;
import com.fennoro.olftb.view.orderpage.UnpayOrder;
import com.fennoro.olftb.view.orderpage.UnsureOrder;

import java.util.ArrayList;

/**
 * 订单管理界面
 *
 */
@ContentView(R.layout.order_manager)
public class OrderMangerActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(value = R.id.search_ll)
	private LinearLayout search_ll;
	@ViewInject(value = R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.order_pager)
	private ViewPager order_pager;

	@ViewInject(R.id.unsure_rl)
	private RelativeLayout unsure_rl;
	@ViewInject(R.id.unpay_rl)
	private RelativeLayout unpay_rl;
	@ViewInject(R.id.payed_rl)
	private RelativeLayout payed_rl;
	@ViewInject(R.id.over_rl)
	private RelativeLayout over_rl;
	@ViewInject(R.id.cancel_rl)
	private RelativeLayout cancel_rl;

	@ViewInject(R.id.unsure_tv)
	private TextView unsure_tv;
	@ViewInject(R.id.unpay_tv)
	private TextView unpay_tv;
	@ViewInject(R.id.payed_tv)
	private TextView payed_tv;
	@ViewInject(R.id.over_tv)
	private TextView over_tv;
	@ViewInject(R.id.cancel_tv)
	private TextView cancel_tv;

	@ViewInject(R.id.unsure_line)
	private View unsure_line;
	@ViewInject(R.id.unpay_line)
	private View unpay_line;
	@ViewInject(R.id.payed_line)
	private View payed_line;
	@ViewInject(R.id.over_line)
	private View over_line;
	@ViewInject(R.id.cancel_line)
	private View cancel_line;

	@ViewInject(R.id.ll_service)
	LinearLayout ll_service;

	/**
	 * The order of insertion fixes indices 0 to 4, which onClick, onPageSelected and onResume all
	 * hard-code.
	 */
	private ArrayList<BasePage> pages;
	private UnsureOrder unsureOrder;
	private UnpayOrder unpayOrder;
	private PayedOrder payedOrder;
	private OverOrder overOrder;
	private CancelOrder cancelOrder;
	/**
	 * Read from the intent in initView and passed to every page constructor.
	 */
	String yyjlId;

	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		yyjlId = getIntent().getStringExtra("yyjlId");
		unsure_rl.setOnClickListener(this);
		unpay_rl.setOnClickListener(this);
		payed_rl.setOnClickListener(this);
		over_rl.setOnClickListener(this);
		cancel_rl.setOnClickListener(this);
		search_ll.setOnClickListener(this);
		ll_service.setOnClickListener(this);
		
		// Creates fresh page objects and a new adapter each time initView runs, including the
		// rerun from onActivityResult.
		pages = new ArrayList<BasePage>();
		unsureOrder = new UnsureOrder(this,yyjlId);
		pages.add(unsureOrder);
		unpayOrder = new UnpayOrder(this,yyjlId);
		pages.add(unpayOrder);
		payedOrder = new PayedOrder(this,yyjlId);
		pages.add(payedOrder);
		overOrder = new OverOrder(this,yyjlId);
		pages.add(overOrder);
		cancelOrder = new CancelOrder(this,yyjlId);
		pages.add(cancelOrder);

		MyPageAdapter adapter = new MyPageAdapter(pages);
		order_pager.setAdapter(adapter);
		order_pager.setOnPageChangeListener(onPageChangeListener);
		//设置默认选中
		int currentItem = getIntent().getIntExtra("currentItem", 0);
		order_pager.setCurrentItem(currentItem);
	}

	@Override
	public void initData() {

	}
	
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// Resets all five headers, then highlights only the selected one and reloads its data; for
		// example, index 2 colours the payed header red, shows its underline and calls
		// payedOrder.initData().
		@Override
		public void onPageSelected(int index) {
			switch (index) {
				case 0:
					initTitle();
					unsure_tv.setTextColor(getResources().getColor(R.color.bottom_red));
					unsure_line.setVisibility(View.VISIBLE);
					unsureOrder.initData();
					break;

				case 1:
					initTitle();
					unpay_tv.setTextColor(getResources().getColor(R.color.bottom_red));
					unpay_line.setVisibility(View.VISIBLE);
					unpayOrder.initData();
					break;

				case 2:
					initTitle();
					payed_tv.setTextColor(getResources().getColor(R.color.bottom_red));
					payed_line.setVisibility(View.VISIBLE);
					payedOrder.initData();
					break;

				case 3:
					initTitle();
					over_tv.setTextColor(getResources().getColor(R.color.bottom_red));
					over_line.setVisibility(View.VISIBLE);
					overOrder.initData();
					break;

				case 4:
					initTitle();
					cancel_tv.setTextColor(getResources().getColor(R.color.bottom_red));
					cancel_line.setVisibility(View.VISIBLE);
					cancelOrder.initData();
					break;
			}
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			
			break;
		case R.id.search_ll:
			Intent searchIntent = new Intent(this, OrderSearchActivity.class);
			startActivity(searchIntent);
			break;

			case R.id.ll_service:
				// Opens chat with the customer service id stored in preferences, falling back to
				// "0" when none is stored.
				IMChatActivity.startChat(context, SPManager.getString(OrderMangerActivity.this,"customerService","0"), "客服");
				break;

		// Each header only moves the pager; highlighting and data loading happen in
		// onPageSelected.
		case R.id.unsure_rl:
			order_pager.setCurrentItem(0);
			break;
		case R.id.unpay_rl:
			order_pager.setCurrentItem(1);
			break;
		case R.id.payed_rl:
			order_pager.setCurrentItem(2);
			break;
		case R.id.over_rl:
			order_pager.setCurrentItem(3);
			break;
		case R.id.cancel_rl:
			order_pager.setCurrentItem(4);
			break;
		}
	}
	
	/**
	 * Puts every tab header back to the normal colour with its underline hidden, so exactly one
	 * header is highlighted after onPageSelected runs.
	 */
	private void initTitle(){
		unsure_tv.setTextColor(getResources().getColor(R.color.order_title));
		unsure_line.setVisibility(View.GONE);
		unpay_tv.setTextColor(getResources().getColor(R.color.order_title));
		unpay_line.setVisibility(View.GONE);
		payed_tv.setTextColor(getResources().getColor(R.color.order_title));
		payed_line.setVisibility(View.GONE);
		over_tv.setTextColor(getResources().getColor(R.color.order_title));
		over_line.setVisibility(View.GONE);
		cancel_tv.setTextColor(getResources().getColor(R.color.order_title));
		cancel_line.setVisibility(View.GONE);
	}
	
	/**
	 * Any non-OK result returns before the switch and before super is called.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 30:
			int state = data.getIntExtra("state", 0);

			// For request 30, any state other than 1 closes this screen; state 1 reruns initView
			// to rebuild the pages.
			if(state!=1){
				finish();
				return;
			}else{
				initView();
			}

			break;
		case 100:
			boolean isSuccess = data.getBooleanExtra("success", false);
			// For request 100, a successful result refreshes the page at index 3.
			if (isSuccess) {
				YGApplication.showToast(this, "评论成功！", Toast.LENGTH_SHORT).show();
				overOrder.initData();//初始化数据
			}

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {

		// Reloads only the visible page each time the screen returns to the foreground, so a page
		// the user is already on shows fresh data.
		switch (order_pager.getCurrentItem()) {
			case 0:
				unsureOrder.initData();
				break;
			case 1:
				unpayOrder.initData();
				break;
			case 2:
				payedOrder.initData();
				break;
			case 3:
				overOrder.initData();
				break;
			case 4:
				cancelOrder.initData();
				break;
		}
		super.onResume();
	}
}
