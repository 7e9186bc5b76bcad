/*
 * Collects a refund reason and submits a refund for the order number passed in the launching
 * intent. The ll_call view submits and the ll_cancle view just closes. A blank reason shows a
 * toast and sends nothing. A success value of "true" returns RESULT_OK with success=true and
 * closes, while any other value shows a failure toast and closes. An unparsable response shows a
 * busy toast and leaves the screen open.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

public class DialogDeleteOrderActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.ll_dialog_callme_cancle)
    private LinearLayout ll_cancle;
    @ViewInject(R.id.ll_dialog_callme_call)
    private LinearLayout ll_call;
    @ViewInject(R.id.tv_dialog_callme_tel)
    private TextView tv_tel;
    @ViewInject(R.id.et_msg)
    private EditText et_msg;
    @ViewInject(R.id.sure)
    private TextView sure;
    /**
     * Read from the "ordNumber" extra and sent as orderId. It is null if the extra is missing.
     */
    private String ordNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_order);
        AppManager.getAppManager().addActivity(this);
        // Must follow setContentView so that the annotated views can be found, and must precede
        // the listener calls below, which would otherwise hit null fields.
        ViewUtils.inject(this);

        ll_call.setOnClickListener(this);
        ll_cancle.setOnClickListener(this);
        ordNumber = getIntent().getStringExtra("ordNumber");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_dialog_callme_cancle:
                finish();
                break;
            case R.id.ll_dialog_callme_call:
                // Trimming makes a reason of only spaces count as empty. For example, "   " trims
                // to length 0 and shows the prompt.
                if (et_msg.getText().toString().trim().length() == 0) {
                    YGApplication.showToast(this,"请填写退单理由",Toast.LENGTH_SHORT).show();
                } else {
                    getNetData();
                }
                break;
            default:
                break;
        }

    }

    private void getNetData() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonString) {
                DeleteItemResult deleteItemResult = GsonUtils.jsonToBean(jsonString, DeleteItemResult.class,DialogDeleteOrderActivity.this);
                if (deleteItemResult != null) {
                    // When data or success is missing, no toast appears and the screen stays open.
                    if (deleteItemResult.data != null && deleteItemResult.data.success != null) {
                        // success is compared as text, so only the exact string "true" counts as
                        // success.
                        if ("true".equals(deleteItemResult.data.success)) {
                            YGApplication.showToast(DialogDeleteOrderActivity.this,"提交成功，退单结果将以推送形式返回",Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("success", true);
                            // The caller gets the success=true extra together with RESULT_OK in
                            // its activity result.
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            YGApplication.showToast(DialogDeleteOrderActivity.this,"提交失败，请稍后再试",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } else {
                    YGApplication.showToast(DialogDeleteOrderActivity.this,"服务器繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
                }
            }
        });
        try {
            String path = RequestUrlPaths.BASE_URL_PATH + "refundOrder.html";
            Map<String, String> params = new HashMap<String, String>();
            // A missing token is sent as an empty string.
            params.put("token", SPManager.getString(this, "token", ""));
            params.put("orderId", ordNumber);
            params.put("refundExplain", et_msg.getText().toString().trim());
            httpClientUtil.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity();
    }
}
