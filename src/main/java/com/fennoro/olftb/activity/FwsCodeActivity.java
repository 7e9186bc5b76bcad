/*
 * Displays an image loaded with Glide from the value saved in shared preferences under fws_qrcode,
 * and closes on the back button.
 */
package com.fennoro.olftb.activity;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.manager.SPManager;

@ContentView(R.layout.activity_fws_code)
public class FwsCodeActivity extends BaseActivity {
    @ViewInject(R.id.ivCode)
    ImageView ivCode;

    @Override
    public void initView() {
        findViewById(R.id.back_ll).setOnClickListener(view -> finish());
        // The value is read once during view setup, so a value saved later shows only when the
        // screen opens again.
        Glide.with(context).load(SPManager.getString(context, "fws_qrcode", "")).into(ivCode);
    }

    @Override
    public void initData() {

    }
}
