package com.fennoro.olftb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 扫码（旧版）：扫到码时以 RESULT_OK 返回 "result"。
 * Scanning needs the camera and a barcode decoder, neither of which this build has, so the screen
 * reports that and closes cancelled, leaving the caller as it was.
 */
public class MipcaCaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "无法使用相机扫码，请手动输入编码", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
