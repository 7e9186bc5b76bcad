/*
 * Shows a publish menu with four entries, each opening its own activity from the host context, and
 * handles results delivered to this fragment. Views are bound by xUtils injection in initView,
 * which must run before initData attaches this fragment as the click listener for all four
 * entries.
 */
package com.fennoro.olftb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.MyPersonMadeActivity;
import com.fennoro.olftb.activity.MyPublishActivity;
import com.fennoro.olftb.activity.ReleaseNewsActivity;
import com.fennoro.olftb.activity.ShootSellActivity2;

public class PublishFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.my_publish)
	private TextView my_publish;
	@ViewInject(R.id.rl_location)
	private RelativeLayout rl_location;
	@ViewInject(R.id.rl_personal)
	private RelativeLayout rl_personal;
	@ViewInject(R.id.rl_jpjm)
	private RelativeLayout rl_jpjm;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.publish_fragment, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		my_publish.setOnClickListener(this);
		rl_location.setOnClickListener(this);
		rl_personal.setOnClickListener(this);
		rl_jpjm.setOnClickListener(this);
	}

	/**
	 * 返回结果中state不为1时，切回第一个页签
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// A missing state extra reads as 0, so it also switches the main view back to the
			// first tab. Only state 1 passes the result on to the base class, and results other
			// than RESULT_OK are ignored.
			int state = data.getIntExtra("state", 0);
			if (state != 1) {
				((MainActivity) ct).fragmentManager.OnChickChanged(0);
				((MainActivity) ct).fragmentManager.setFragment1SelectedState();
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every case launches through ct.startActivity without a request code, so none of these
		// launches returns a result here.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.my_publish: // 发布供货信息
			intent = new Intent(ct, MyPublishActivity.class);
			ct.startActivity(intent);

			break;
		case R.id.rl_location: // 商贸地接
			intent = new Intent(ct, ReleaseNewsActivity.class);
			ct.startActivity(intent);
			break;
		case R.id.rl_personal:// 个人定制
			intent = new Intent(ct, MyPersonMadeActivity.class);
			ct.startActivity(intent);
			break;
		case R.id.rl_jpjm: // 精拍精卖
			intent = new Intent(ct, ShootSellActivity2.class);
			ct.startActivity(intent);
			break;

		default:
			break;
		}
	}
}
