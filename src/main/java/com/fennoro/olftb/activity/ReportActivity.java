/*
 * A title-less FragmentActivity whose only job is to host one ReportFragment in the myfragment
 * container.
 */
package com.fennoro.olftb.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.FrameLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.fragment.ReportFragment;
import com.fennoro.olftb.manager.FragmentManager;

/**
 * 报表Activity
 */
@ContentView(R.layout.report_activity)
public class ReportActivity extends FragmentActivity {

	@ViewInject(R.id.myfragment)
	private FrameLayout myfragment;

	public FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before the content is set, and ViewUtils.inject
		// sets it from @ContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// When the activity is recreated, the restored fragment is already in the container, so a
		// second one is not added.
		if (getSupportFragmentManager().findFragmentById(R.id.myfragment) != null) {
			return;
		}
		getSupportFragmentManager().beginTransaction()
				.add(R.id.myfragment, new ReportFragment()).commit();
	}
}
