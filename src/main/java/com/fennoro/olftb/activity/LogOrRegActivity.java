/*
 * Entry screen with two buttons: one opens MessageLoginActivity and the other RegisterActivity.
 * Neither call finishes this screen, so it stays in the back stack behind them.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;

@ContentView(R.layout.activity_log_or_reg)
public class LogOrRegActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.log_tv)
    private TextView log_tv;
    @ViewInject(R.id.reg_tv)
    private TextView reg_tv;

    @Override
    public void initView() {
        log_tv.setOnClickListener(this);
        reg_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Dispatches by view id; any id other than the two buttons does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.log_tv:
                startActivity(new Intent(LogOrRegActivity.this,MessageLoginActivity.class));
                break;
            case R.id.reg_tv:
                startActivity(new Intent(LogOrRegActivity.this,RegisterActivity.class));
                break;
        }
    }
}
