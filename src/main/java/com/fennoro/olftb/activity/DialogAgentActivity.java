/*
 * Asks for an invite code to join as an agent. ll_share checks that the trimmed code is not empty,
 * then posts it with the session token to addAgent.html. The response toast reports success, the
 * server message or a connection error, and the dialog closes whatever the outcome. ll_cancle and
 * the back key both close it with no transition animation.
 */
package com.fennoro.olftb.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.dialog_agent)
public class DialogAgentActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_cancle)
    private LinearLayout ll_cancle;
    @ViewInject(R.id.ll_share)
    private LinearLayout ll_share;
    @ViewInject(R.id.et_code)
    private EditText et_code;

    @Override
    public void initView() {
        // Null checks keep initView from failing if a view was not injected from the layout.
        if (ll_cancle != null) {
            ll_cancle.setOnClickListener(this);
        }
        if (ll_share != null) {
            ll_share.setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
    }

    /**
     * Success requires data.success to be the string "true"; a parse failure or a missing data or
     * success field shows the connection error instead.
     */
    private void addAgents() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                DeleteItemResult result1 = GsonUtils.jsonToBean(result, DeleteItemResult.class,
                        DialogAgentActivity
                                .this);
                if (result1 == null || result1.data == null || result1.data.success == null) {
                    YGApplication.showToast(DialogAgentActivity.this, R.string.server_connect_error,
                            Toast
                                    .LENGTH_SHORT).show();
                } else if ("true".equals(result1.data.success)) {
                    YGApplication.showToast(DialogAgentActivity.this, "加入成功", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    YGApplication.showToast(DialogAgentActivity.this, result1.msg, Toast
                            .LENGTH_SHORT).show();
                }
                // Closes after every response, including failures, so the user must reopen the
                // dialog to retry.
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // Uses BASE_URL_PATH, unlike the red-packet requests, which use BASE_PATH.
        String url = RequestUrlPaths.BASE_URL_PATH + "addAgent.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("inviteCode", et_code.getText().toString().trim());
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_share:
                // Trimming makes a whitespace-only code count as empty: "  " trims to length 0, so
                // the prompt toast shows and no request is sent.
                if (et_code.getText().toString().trim().length() == 0) {
                    YGApplication.showToast(DialogAgentActivity.this, "清填写邀请码", Toast
                            .LENGTH_SHORT).show();
                } else {
                    addAgents();
                }
                break;
            case R.id.ll_cancle:
                finish();
                overridePendingTransition(0, 0);
                break;
        }

    }

    @Override
    protected void onKeyDownBack() {
        super.onKeyDownBack();
        // Applied after the base back handling, so the dialog closes without a transition
        // animation.
        overridePendingTransition(0, 0);
    }
}
