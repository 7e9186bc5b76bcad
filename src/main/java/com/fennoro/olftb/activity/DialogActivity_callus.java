/*
 * Shows a small dialog-style screen that either offers to dial a phone number or asks the user to
 * confirm an action, then reports the choice back to the caller. onCreate picks the mode from the
 * launching intent's extras and relabels the confirm button. onClick later reads that button's
 * label back to decide whether to return a result or place a call.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;

public class DialogActivity_callus extends Activity implements
        View.OnClickListener {

    /**
     * These fields are filled by ViewUtils.inject, so they stay null until onCreate has made that
     * call.
     */
    @ViewInject(R.id.ll_dialog_callme_call)
    private LinearLayout ll_call;
    @ViewInject(R.id.ll_dialog_callme_cancle)
    private LinearLayout ll_cancle;
    @ViewInject(R.id.tv_dialog_callme_tel)
    private TextView tv_tel;
    @ViewInject(R.id.sure)
    private TextView sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_callme);

        ViewUtils.inject(this);

        // If isAudit is true, or the phone extra is missing or empty, a confirm prompt is shown
        // and the button is set to "确定". Otherwise the phone number is shown and the button keeps
        // its layout text.
        if (getIntent().getBooleanExtra("isAudit", false)) {
            tv_tel.setText("是否确定取消授权?");
            sure.setText("确定");
        } else {
            String phone = getIntent().getStringExtra("phone");
            if (TextUtils.isEmpty(phone)) {
                tv_tel.setText("是否确定删除?");
                sure.setText("确定");
            } else {
                tv_tel.setText(phone);
            }
        }

        ll_call.setOnClickListener(this);
        ll_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_dialog_callme_cancle:
            // In confirm mode, cancel returns isDelete false. In call mode it finishes without
            // setting a result.
            if (sure.getText().toString().equals("确定")) {
                Intent intent = new Intent();
                intent.putExtra("isDelete", false);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
            overridePendingTransition(R.anim.slide_right_in,
                    R.anim.slide_right_out);
            break;
        case R.id.ll_dialog_callme_call:
            if (sure.getText().toString().equals("确定")) {
                Intent intent = new Intent();
                intent.putExtra("isDelete", true);
                // Echoes the caller's position extra, or -1 when it is absent, so the caller can
                // tell which item to act on.
                intent.putExtra("position", getIntent().getIntExtra("position", -1));
                setResult(Activity.RESULT_OK, intent);
            } else {
                // ACTION_CALL dials the shown number directly rather than opening the dialer,
                // which requires the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + tv_tel.getText()));
                startActivity(intent);
            }
            finish();
            overridePendingTransition(R.anim.slide_right_in,
                    R.anim.slide_right_out);
            break;
        default:
            break;
        }
    }

}
