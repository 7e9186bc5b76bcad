/*
 * Shows a member home menu where tapping a row opens the matching management or info screen, and
 * the back row closes this screen.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;

@ContentView(R.layout.vip_home)
public class VipHomeActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.product_manager_rl)
	private RelativeLayout product_manager_rl;
	@ViewInject(R.id.group_manager_rl)
	private RelativeLayout group_manager_rl;
	@ViewInject(R.id.into_manager_rl)
	private RelativeLayout into_manager_rl;
	@ViewInject(R.id.out_manager_rl)
	private RelativeLayout out_manager_rl;
	@ViewInject(R.id.report_manager_rl)
	private RelativeLayout report_manager_rl;
	@ViewInject(R.id.brand_manager_rl)
	private RelativeLayout brand_manager_rl;
	@ViewInject(R.id.vip_info_rl)
	private RelativeLayout vip_info_rl;

	/**
	 * Every row and the back button share this activity's onClick handler.
	 */
	@Override
	public void initView() {
		product_manager_rl.setOnClickListener(this);
		group_manager_rl.setOnClickListener(this);
		into_manager_rl.setOnClickListener(this);
		out_manager_rl.setOnClickListener(this);
		report_manager_rl.setOnClickListener(this);
		brand_manager_rl.setOnClickListener(this);
		back_ll.setOnClickListener(this);
		vip_info_rl.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	/**
	 * The single intent variable declared in the product case is reused by the later cases.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.product_manager_rl:
			Intent intent = new Intent(this, ProductMangerActivity.class);
			startActivity(intent);
			break;
		case R.id.group_manager_rl:
			intent = new Intent(this, GroupMangerActivity.class);
			startActivity(intent);
			break;
		case R.id.into_manager_rl:
			intent = new Intent(this, IntoManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.vip_info_rl:
			// The join-info editor is opened with a "type" extra of 1.
			intent = new Intent(this, UpdateJoinInfoActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.out_manager_rl:
			intent = new Intent(this, OutManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.report_manager_rl:
			intent = new Intent(this, ReportActivity.class);
			startActivity(intent);
			break;
		case R.id.brand_manager_rl:
			intent = new Intent(this, BrandManagerActivity.class);
			startActivity(intent);
			break;
		}
	}

}
