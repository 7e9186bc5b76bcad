/*
 * Screen offering product search by keyword, the favourites list, and a button back to the main
 * screen. The search and favourites areas each start their own activity on top of this one. The
 * button stores 0 in MyApplication.changeFragment and then calls AppManager.finishAllActivity with
 * MainActivity.class.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.manager.AppManager;

@ContentView(R.layout.brand_street_checked)
public class BrandStreetChecked extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.search_ll)
	private LinearLayout search_ll;
	@ViewInject(R.id.favor_ll)
	private LinearLayout favor_ll;
	@ViewInject(R.id.bt)
	private Button bt;

	@Override
	public void initView() {

		favor_ll.setOnClickListener(this);
		search_ll.setOnClickListener(this);
		back_ll.setOnClickListener(this);
		bt.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			// The back area just closes this screen.
			finish();
			break;
		case R.id.search_ll:
			Intent intent = new Intent(BrandStreetChecked.this,
					ProductSearchKeyActivity.class);
			startActivity(intent);
			break;
		case R.id.favor_ll:
			Intent intent1 = new Intent(BrandStreetChecked.this,
					MyFavorActivity.class);
			startActivity(intent1);
			break;
		// changeFragment is set before finishAllActivity runs, so the value is already stored when
		// the activity stack is cut back.
		case R.id.bt:
			((MyApplication) getApplication()).changeFragment = 0;
			AppManager.getAppManager().finishAllActivity(MainActivity.class);
			break;
		default:
			break;
		}
	}

}
