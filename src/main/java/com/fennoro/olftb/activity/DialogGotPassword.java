package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;

/**
 * Shown after a password reset. Its button opens MessageLoginActivity and closes this dialog
 * together with both reset screens.
 */
@ContentView(R.layout.dialog_gotpassword)
public class DialogGotPassword extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.bt)
    private  Button bt;
    @Override
    public void initView() {
        bt.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, MessageLoginActivity.class);
        startActivity(intent);
        this.finish();
        // Both static instance fields must still hold activities here; a null in either throws
        // NullPointerException.
        ForgotPasswordActivity.instance.finish();
        ForgotPasswordActivity2.instance.finish();
    }

    @Override
    public void onBackPressed() {
        // back is ignored; the dialog is left only through the button
    }
}
