/*
 * Confirms a finished opening payment; by the type extra it shows a notice for type 3, a button to
 * go on to the business card form for type 2, and neither for other types.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.fennoro.olftb.R;

@ContentView(R.layout.activity_open_shop_pay_success)
public class OpenShopPaySuccessActivity extends BaseActivity {
    @Override
    public void initView() {
        findViewById(R.id.ll_back).setOnClickListener(view -> finish());
        if (getIntent().getIntExtra("type", 0) == 3) {
            // 开通商城：显示提示信息，隐藏提交按钮
            findViewById(R.id.tvMessage).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_submit).setVisibility(View.GONE);
        } else {
            if (getIntent().getIntExtra("type", 0) == 2) {
                findViewById(R.id.tv_submit).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_submit).setVisibility(View.GONE);
            }
        }
        // The listener is set for every type, but the button is visible only for type 2; it
        // replaces this screen with BusinessCardOpenActivity.
        findViewById(R.id.tv_submit).setOnClickListener(view -> {
            startActivity(new Intent(context,BusinessCardOpenActivity.class));
            finish();
        });
    }

    @Override
    public void initData() {

    }
}
