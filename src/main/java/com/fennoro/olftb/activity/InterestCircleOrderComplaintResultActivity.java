/*
 * Shows the result screen after a complaint has been submitted; both the submit button and the
 * back area simply close it.
 */
package com.fennoro.olftb.activity;

import com.lidroid.xutils.view.annotation.ContentView;
import com.fennoro.olftb.R;

@ContentView(R.layout.activity_interestcircle_complaintresult)
public class InterestCircleOrderComplaintResultActivity extends BaseActivity {
    @Override
    public void initView() {
        findViewById(R.id.bt_submit).setOnClickListener(view -> finish());
        findViewById(R.id.back_ll).setOnClickListener(view -> finish());
    }

    @Override
    public void initData() {

    }
}
