/*
 * Shows a dialog-style screen for editing a remark name for the contact identified by the
 * "concernedId" intent extra. A non-empty trimmed name of at most 10 characters is posted to the
 * forum server, along with the stored token and forum user id. The name the user confirmed is kept
 * in a field so the asynchronous response can return it to the caller. A success result sends it
 * back under EDIT_NAME_NAME with RESULT_OK, and the quit button returns code 10000 instead.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.dialog_my_personinfo_editname)
public class DialogEditNameActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.btn_dialog_ask_quit)
    private Button btn_dialog_ask_quit;
    @ViewInject(R.id.btn_dialog_ask_ok)
    private Button btn_dialog_ask_ok;
    @ViewInject(R.id.ib_dialog_editname_clear)
    private Button ib_dialog_editname_clear;

    @ViewInject(R.id.name_null_error)
    private TextView name_null_error;

    @ViewInject(R.id.price_pattern_error)
    private TextView price_pattern_error;

    @ViewInject(R.id.et_dialog_editname)
    private EditText et_dialog_editname;
    /**
     * Stays null unless the launching intent carries a non-empty "concernedId" extra; it is sent
     * as-is in the update request.
     */
    private String concernedId;
    private String friend_account;
    /**
     * Set when OK is pressed and read again in the response callback, so the returned name is the
     * one that was submitted.
     */
    private String name;

    /**
     * Extra key under which the accepted name is returned to the caller on success.
     */
    public static final String EDIT_NAME_NAME = "EDIT_NAME_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before content is set, so this must run before the
        // injection that applies @ContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registers this screen with the app-wide manager; onDestroy makes the matching manager
        // call.
        AppManager.getAppManager().addActivity(this);
        ViewUtils.inject(this);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    private void initView() {
        Intent intent = getIntent();
        if (!TextUtils.isEmpty(intent.getStringExtra("concernedId"))) {
            concernedId = intent.getStringExtra("concernedId");
        }

        btn_dialog_ask_quit.setOnClickListener(this);
        ib_dialog_editname_clear.setOnClickListener(this);
        btn_dialog_ask_ok.setOnClickListener(this);


        et_dialog_editname.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        final Intent intent;
        switch (v.getId()) {
            case R.id.btn_dialog_ask_quit:
                intent = new Intent();
                // Cancelling reports result code 10000 with an empty intent rather than
                // RESULT_CANCELED.
                setResult(10000,intent);
                onBackPressed();
                break;
            case R.id.ib_dialog_editname_clear:
                // setText("") fires the watcher, which shows the clear button again, so hiding it
                // has to come after this call.
                et_dialog_editname.setText("");
                ib_dialog_editname_clear.setVisibility(View.GONE);
                break;
            case R.id.btn_dialog_ask_ok:
                name = et_dialog_editname.getText().toString().trim();
                // The trimmed name must be non-empty and at most 10 characters; an 11-character
                // name shows the error label instead of sending a request.
                if(!TextUtils.isEmpty(name)&&name.length()<=10){
                    remark();
                }else{
                    name_null_error.setVisibility(View.VISIBLE);
                }

                break;
        }
    }



    private void remark() {
        // With no network nothing is sent and no message is shown; the dialog stays open.
        if (NetWorkUtil.isNetWork(DialogEditNameActivity.this)){
            HttpClientUtil httpClientUtil=new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String requestData) {
                    System.out.println(("----remark" + requestData));
                    // A null response or a body that fails to parse is ignored silently; only a
                    // parsed result of 1 counts as success.
                    if (requestData!=null){
                        BaseBean baseBean=  GsonUtils.jsonToBean(requestData, BaseBean.class,DialogEditNameActivity.this);
                        if (baseBean!=null){
                            if (baseBean.result == 1) {
                                Intent result = new Intent();
                                result.putExtra(EDIT_NAME_NAME, name);
                                setResult(RESULT_OK, result);
                                finish();
                            } else {
                                Toast.makeText(DialogEditNameActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
            String url = RequestUrlPaths.BASE_FORUMJSON_PATH+ "updateFriendRemarkName.html";
            Map<String, String> params = new HashMap<>();
            // Credentials come from shared preferences and default to an empty string when absent.
            params.put("token", SPManager.getString(DialogEditNameActivity.this, "token", ""));
            params.put("userId", SPManager.getString(DialogEditNameActivity.this, "fourmUserId", ""));
            params.put("concernedId", concernedId);
            params.put("remarkName", name);
            try {
                httpClientUtil.postRequest(url,params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Any edit, including deleting the last character, makes the clear button visible.
            ib_dialog_editname_clear.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity();
    }
}
