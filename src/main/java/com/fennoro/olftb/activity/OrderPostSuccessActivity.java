/*
 * Shows the confirmation screen after an order is posted. It fills the recipient name, phone,
 * address and two contact fields from string extras on the launching intent. Each navigation tap
 * sets upDataCart on the shared MyApplication object before leaving. The home, order and cart taps
 * also write changeFragment and call AppManager.finishAllActivity with MainActivity.class before
 * this screen finishes itself. The contact tap opens DialogActivity_callus on top and leaves this
 * screen in place.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.manager.AppManager;

@ContentView(R.layout.order_post_success)
public class OrderPostSuccessActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.rec_person_value)
	private TextView rec_person_value;
	@ViewInject(R.id.rec_phone)
	private TextView rec_phone;
	@ViewInject(R.id.address_value)
	private TextView address_value;
	@ViewInject(R.id.qq_value)
	private TextView qq_value;
	@ViewInject(R.id.wangwang_value)
	private TextView wangwang_value;
	@ViewInject(R.id.back_to_index)
	private LinearLayout back_to_index;
	@ViewInject(R.id.back_cart_rl)
	private RelativeLayout back_cart_rl;
	@ViewInject(R.id.back_order_rl)
	private RelativeLayout back_order_rl;
	@ViewInject(R.id.connect_rl)
	private RelativeLayout connect_rl;
	
	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		back_to_index.setOnClickListener(this);
		back_cart_rl.setOnClickListener(this);
		back_order_rl.setOnClickListener(this);
		connect_rl.setOnClickListener(this);
		
		// Each extra is read by its key, and getStringExtra returns null for a key the launching
		// intent did not set.
		Intent resultIntent=getIntent();
		rec_person_value.setText(resultIntent.getStringExtra("name"));
		rec_phone.setText(resultIntent.getStringExtra("phone"));
		address_value.setText(resultIntent.getStringExtra("address"));
		qq_value.setText(resultIntent.getStringExtra("qq"));
		wangwang_value.setText(resultIntent.getStringExtra("wangwang"));
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		MyApplication application=(MyApplication) getApplication();
		switch (v.getId()) {
		// Plain back only flags upDataCart and finishes. Unlike the three navigation cases below,
		// it leaves changeFragment untouched and makes no AppManager call.
		case R.id.back_ll:
			 application.upDataCart=true;
			OrderPostSuccessActivity.this.finish();
			break;
		// The home, order and cart branches differ only in the changeFragment value they write (0,
		// 4 and 3) and in lookOrder, which only the order branch sets.
		case R.id.back_to_index:
			application.changeFragment=0;
			 application.upDataCart=true;
			AppManager.getAppManager().finishAllActivity(
					MainActivity.class);
			OrderPostSuccessActivity.this.finish();
			break;
		case R.id.back_order_rl:
			application.changeFragment=4;
			 application.upDataCart=true;
			 application.lookOrder=true;
			AppManager.getAppManager().finishAllActivity(
					MainActivity.class);
			OrderPostSuccessActivity.this.finish();
			break;
		case R.id.back_cart_rl:
			 application.upDataCart=true;
			application.changeFragment=3;
			AppManager.getAppManager().finishAllActivity(
					MainActivity.class);
			OrderPostSuccessActivity.this.finish();
			break;
		// Opens the contact dialog without finishing, so this screen stays underneath and no
		// application flags are changed.
		case R.id.connect_rl:
			Intent intent=new Intent(OrderPostSuccessActivity.this, DialogActivity_callus.class);
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}

	/**
	 * The hardware back key takes the same upDataCart step as the back_ll tap, then lets the base
	 * class handle the key.
	 */
	@Override
	 protected void onKeyDownBack() {
		 MyApplication application=(MyApplication) this.getApplication();
		 application.upDataCart=true;
		 super.onKeyDownBack();
	}
}
