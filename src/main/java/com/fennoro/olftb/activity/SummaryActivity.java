/*
 * Declares a screen bound to the summary layout whose view and data setup hooks do nothing.
 */
package com.fennoro.olftb.activity;

import com.lidroid.xutils.view.annotation.ContentView;
import com.fennoro.olftb.R;

@ContentView(R.layout.activity_summary)
public class SummaryActivity extends BaseActivity {

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		
	}
}
