/*
 * Signs a service provider in and keeps the session in shared preferences. If the screen is opened
 * without a "type" extra while a token is already saved, it goes straight to the provider home
 * screen. Otherwise the form is prefilled with the saved username and password. On submit, both
 * fields are checked and posted along with the saved app user id, and processData reads "result"
 * and "msg" from the reply. On success it saves the returned provider fields, token and
 * credentials, then opens the home screen and closes itself.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.FwsLogin;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtilsFws;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_login_fws)
public class FwsLoginActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_my_loginF_back)
    private LinearLayout ll_my_loginF_back;
    @ViewInject(R.id.loginF_submit)
    private Button loginF_submit;
    @ViewInject(R.id.f_zhanghao)
    private EditText f_zhanghao;
    @ViewInject(R.id.f_mima)
    private EditText f_mima;


    @Override
    public void initView() {
        Intent intent =getIntent();
        String type = intent.getStringExtra("type");
        // A non-empty "type" extra skips the auto-forward, so the form is shown even when a token
        // is saved.
        if(TextUtils.isEmpty(type)){
            String fws_token = SPManager.getString(context, "fws_token", "");
            if(!TextUtils.isEmpty(fws_token)){
                Intent intent1 = new Intent(context, FwsIndexAcitivity.class);
                startActivity(intent1);
                // finish() does not end this method, so the fields below are still filled and the
                // listeners still set.
                finish();
            }
        }
        String fwsUser = SPManager.getString(context,"fws_user","");
        f_zhanghao.setText(fwsUser);
        String fwsPassword = SPManager.getString(context,"fws_password","");
        f_mima.setText(fwsPassword);
        ll_my_loginF_back.setOnClickListener(this);
        loginF_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_my_loginF_back:
                onBackPressed();
                break;
            case R.id.loginF_submit:
                String s = f_zhanghao.getText().toString();
                String s1 =f_mima.getText().toString();
                // If either field is empty, a toast is shown and no request or loading dialog
                // follows.
                if(TextUtils.isEmpty(s)||TextUtils.isEmpty(s1)){
                    YGApplication.showToast(this, "用户名或密码不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                getNetData(s ,s1);
                break;
        }

    }

    private void getNetData(String zhanghao,String mima) {
        // The dialog is shown before the network check. It is dismissed either in the offline
        // branch or at the start of processData.
        showLoadingDialog();
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {

                @Override
                public void OnGetData(String json) {

                    processData(json);
                }
            });
            String url = RequestUrlPaths.BASE_PATH + "fwsApp/login.html";
            Map<String, String> params = new HashMap<String, String>();
            params.put("loginname",zhanghao);
            params.put("password",mima);
            // Reads the "userid" preference, a different key from "fws_userId", which is written
            // after this login succeeds.
            params.put("userId",SPManager.getString(context,"userid",""));
            try {
                clientUtil.postRequest(url, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dismissLoadingDialog();
            YGApplication.showToast(getApplicationContext(),
                    R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    private void processData(String json) {
        dismissLoadingDialog();
        // An empty reply shows the connection-error toast and stops here.
        if(TextUtils.isEmpty(json)){
            YGApplication.showToast(context, "网络链接错误", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getInt and getString throw JSONException when the key is missing or cannot be
            // converted. The catch below then shows the same connection-error toast.
            int result = jsonObject.getInt("result");
            String msg = jsonObject.getString("msg");
            // Only result 1 counts as success. Any other value shows the server's msg.
            if(result==1){
              FwsLogin fwsLogin  = GsonUtilsFws.jsonToBean(json, FwsLogin.class, this);
                // If the bean or its data is null, nothing is saved and no message is shown, so
                // the user stays on the form.
                if (fwsLogin != null){
                    if(fwsLogin.getData()==null){

                    }else{
                        SPManager.saveString(this,"fws_userId",fwsLogin.getData().getUserId());
                        SPManager.saveString(this,"fws_qrcode",fwsLogin.getData().getQrCode());
                        SPManager.saveString(this,"fws_supCode",fwsLogin.getData().getSupCode());
                        SPManager.saveString(this,"fws_supId",fwsLogin.getData().getSupId());
                        SPManager.saveString(this,"fws_supName",fwsLogin.getData().getSupName());
                        // This token is what initView's auto-forward checks and what the stock
                        // list sends with each request.
                        SPManager.saveString(this,"fws_token",fwsLogin.getData().getToken());
                        // Saves what the fields hold now, not the values passed to getNetData. The
                        // next visit uses these to prefill the form.
                        SPManager.saveString(this,"fws_user",f_zhanghao.getText().toString());
                        SPManager.saveString(this,"fws_password",f_mima.getText().toString());

                        Intent intent = new Intent(context, FwsIndexAcitivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }else{
                Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            YGApplication.showToast(context, "网络链接错误", Toast.LENGTH_LONG).show();
        }
    }
}
