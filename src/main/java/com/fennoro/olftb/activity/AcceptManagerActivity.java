/*
 * Shows the four accept-order lists in a ViewPager: pending confirmation, confirmed, finished and
 * voided. Tapping a header switches pages. Each page change resets all headers, highlights the
 * selected one and reloads that page's data. On resume, when a detail screen has set
 * MyApplication.handlerResult, only the visible page reloads and the flag is cleared.
 */
package com.fennoro.olftb.activity;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.MyPageAdapter;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.acceptpage.CancelAccept;
import com.fennoro.olftb.view.acceptpage.OverAccept;
import com.fennoro.olftb.view.acceptpage.UnOverAccept;
import com.fennoro.olftb.view.acceptpage.UnsureAccept;

import java.util.ArrayList;

@ContentView(R.layout.accept_manager)
public class AcceptManagerActivity extends BaseActivity implements OnClickListener{
	
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.unsure_rl)
	private RelativeLayout unsure_rl;
	@ViewInject(R.id.undo_rl)
	private RelativeLayout undo_rl;
	@ViewInject(R.id.over_rl)
	private RelativeLayout over_rl;
	@ViewInject(R.id.cancel_rl)
	private RelativeLayout cancel_rl;
	@ViewInject(R.id.unsure_tv)
	private TextView unsure_tv;
	@ViewInject(R.id.undo_tv)
	private TextView undo_tv;
	@ViewInject(R.id.over_tv)
	private TextView over_tv;
	@ViewInject(R.id.cancel_tv)
	private TextView cancel_tv;
	@ViewInject(R.id.unsure_line)
	private View unsure_line;
	@ViewInject(R.id.undo_line)
	private View undo_line;
	@ViewInject(R.id.over_line)
	private View over_line;
	@ViewInject(R.id.cancel_line)
	private View cancel_line;
	@ViewInject(R.id.accept_pager)
	private ViewPager accept_pager;

	/**待确认订单*/
	private UnsureAccept unsureAccept;
	/**待完成订单*/
	private UnOverAccept unOverAccept;
	/**已完成订单*/
	private OverAccept overAccept;
	/**作废订单*/
	private CancelAccept cancelAccept;
	
	/**
	 * The list order matches the pager indices 0 to 3 that the header clicks, onPageSelected and
	 * onResume all rely on.
	 */
	private ArrayList<BasePage> pages;
	
	@Override
	public void initView() {
		unsure_rl.setOnClickListener(this);
		undo_rl.setOnClickListener(this);
		over_rl.setOnClickListener(this);
		cancel_rl.setOnClickListener(this);
		back_ll.setOnClickListener(this);
		
		pages = new ArrayList<BasePage>();
		unsureAccept = new UnsureAccept(this);
		pages.add(unsureAccept);
		unOverAccept = new UnOverAccept(this);
		pages.add(unOverAccept);
		overAccept = new OverAccept(this);
		pages.add(overAccept);
		cancelAccept = new CancelAccept(this);
		pages.add(cancelAccept);
		
		MyPageAdapter orderPageAdapter = new MyPageAdapter(pages);
		accept_pager.setAdapter(orderPageAdapter);
		accept_pager.setOnPageChangeListener(onPageChangeListener);
		
	}

	@Override
	public void initData() {
		//暂无数据
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.unsure_rl:
			// setCurrentItem fires onPageSelected when the page changes, and that callback does
			// the highlighting and reloading.
			accept_pager.setCurrentItem(0);
			break;
		case R.id.undo_rl:
			accept_pager.setCurrentItem(1);
			break;
		case R.id.over_rl:
			accept_pager.setCurrentItem(2);
			break;
		case R.id.cancel_rl:
			accept_pager.setCurrentItem(3);
			break;
		}
	}
	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Every case first greys all four headers through initTitle, then marks only the
			// selected one red, shows its underline and asks that page to reload.
			switch (position) {
			case 0:
				initTitle();
				unsure_tv.setTextColor(getResources().getColor(R.color.bottom_red));
				unsure_line.setVisibility(View.VISIBLE);
				unsureAccept.initData();
				break;
			case 1:
				initTitle();
				undo_tv.setTextColor(getResources().getColor(R.color.bottom_red));
				undo_line.setVisibility(View.VISIBLE);
				unOverAccept.initData();
				break;
			case 2:
				initTitle();
				over_tv.setTextColor(getResources().getColor(R.color.bottom_red));
				over_line.setVisibility(View.VISIBLE);
				overAccept.initData();
				break;
			case 3:
				initTitle();
				cancel_tv.setTextColor(getResources().getColor(R.color.bottom_red));
				cancel_line.setVisibility(View.VISIBLE);
				cancelAccept.initData();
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
	 * Returns every header to its unselected colour and hides every underline, so the caller can
	 * then highlight exactly one.
	 */
	private void initTitle() {

		unsure_tv.setTextColor(getResources().getColor(R.color.order_title));
		unsure_line.setVisibility(View.GONE);
		undo_tv.setTextColor(getResources().getColor(R.color.order_title));
		undo_line.setVisibility(View.GONE);
		over_tv.setTextColor(getResources().getColor(R.color.order_title));
		over_line.setVisibility(View.GONE);
		cancel_tv.setTextColor(getResources().getColor(R.color.order_title));
		cancel_line.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		// handlerResult is set to true by AcceptDetailActivity after a successful action on an
		// order.
		MyApplication myApplication = (MyApplication)getApplicationContext();
		// The null check on accept_pager guards against resuming before the pager is available.
		// Only the page on screen reloads; the other pages reload when they are next selected.
		if(accept_pager != null && myApplication.handlerResult){
			switch (accept_pager.getCurrentItem()) {
			case 0:
				unsureAccept.initData();
				break;
			case 1:
				unOverAccept.initData();
				break;
			case 2:
				overAccept.initData();
				break;
			case 3:
				cancelAccept.initData();
				break;
			}
		}
		// The flag is cleared whether or not a reload ran, so one order action triggers at most
		// one refresh.
		myApplication.handlerResult = false;
		super.onResume();
	}
}
