/*
 * Checks the name and password, posts them with the JPush registration id, and on state 1 stores
 * the session. After that it either returns state=1 to its caller or opens MainActivity. Whether
 * the screen was started for a result decides both the success path and what leaving does: a
 * screen not started for a result and with no saved token reopens the SMS login. Every failure
 * shows a toast and keeps the screen open.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.Login;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * 账号密码登录。
 * 以 startActivityForResult 打开时（首页、商品页等要求登录），登录成功返回 RESULT_OK 和 state=1；
 * 从短信登录页切过来时，登录成功直接进主界面。
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.name_tv_value)
    private EditText name_tv_value;
    @ViewInject(R.id.et_password)
    private EditText et_password;
    @ViewInject(R.id.login_btn)
    private TextView login_btn;
    @ViewInject(R.id.tv_message_login)
    private TextView tv_message_login;
    @ViewInject(R.id.tv_get_password)
    private TextView tv_get_password;
    @ViewInject(R.id.tv_register)
    private TextView tv_register;

    /**
     * The last parsed response. saveSession reads it, so it must be set before saveSession is
     * called.
     */
    private Login login;

    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        tv_message_login.setOnClickListener(this);
        tv_get_password.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The SMS login screen hands over the phone number it holds; otherwise the last account.
        String username = getIntent().getStringExtra("phone");
        if (TextUtils.isEmpty(username)) {
            username = SPManager.getString(this, "userName", "");
        }
        name_tv_value.setText(username);
    }

    /**
     * Opened for a result: the caller waits for it.
     */
    private boolean isForResult() {
        // getCallingActivity is non-null only when this screen was opened with
        // startActivityForResult, such as with MainActivity's request code 20; a plain
        // startActivity gives null.
        return getCallingActivity() != null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                // onKeyDownBack runs first so that the SMS screen starts before this one finishes.
                onKeyDownBack();
                finish();
                break;
            case R.id.login_btn:
                sureLogin();
                break;
            case R.id.tv_message_login:// 短信验证码登录
                Intent intent = new Intent(this, MessageLoginActivity.class);
                // The typed number is passed along, and this screen is finished, which leaves only
                // the SMS screen. A caller waiting for a result then gets RESULT_CANCELED.
                intent.putExtra("phone", name_tv_value.getText().toString().trim());
                startActivity(intent);
                finish();
                break;
            case R.id.tv_get_password:// 忘记密码
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            case R.id.tv_register:// 注册
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    /**
     * Leaving without logging in: a screen that was switched to from the SMS login goes back there,
     * since nothing else is left to show.
     */
    @Override
    protected void onKeyDownBack() {
        // Example: when the screen was opened for a result, or a token is already saved, this does
        // nothing.
        if (!isForResult() && TextUtils.isEmpty(SPManager.getString(this, "token", ""))) {
            startActivity(new Intent(this, MessageLoginActivity.class));
        }
    }

    private void sureLogin() {
        String name = name_tv_value.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        // Both values are trimmed, so a password made only of spaces counts as empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            YGApplication.showToast(this, "用户名或密码不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        getNetData(name, password);
    }

    private void getNetData(String name, String password) {
        // With no network, a toast is shown and the method returns before the loading dialog
        // appears.
        if (!NetWorkUtil.isNetWork(this)) {
            YGApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog();
        HttpClientUtil hc = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                processData(json);
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + RequestUrlPaths.LOGIN;
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        map.put("password", password);
        // The imei field carries the JPush registration id.
        map.put("imei", JPushInterface.getRegistrationID(this));
        try {
            hc.postRequest(url, map);
        } catch (Exception e) {
            // A send error closes the dialog and shows the server error toast.
            dismissLoadingDialog();
            e.printStackTrace();
            YGApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void processData(String json) {
        dismissLoadingDialog();
        login = GsonUtils.jsonToBean(json, Login.class, this);
        // A null result from the parser is treated as a server error.
        if (login == null) {
            YGApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (login.data == null) {
            YGApplication.showToast(this, "登录失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (login.data.state != 1) {
            // des carries the server's reason when there is one.
            Toast.makeText(this, TextUtils.isEmpty(login.data.des) ? "帐号或密码错误" : login.data.des, Toast.LENGTH_SHORT).show();
            return;
        }
        saveSession();
        // Callers that opened this screen for a result get state=1, which
        // MainActivity.onActivityResult requires. Other callers go to MainActivity carrying
        // newUserRed, where the value "Y" opens the red envelope page.
        if (isForResult()) {
            Intent data = new Intent();
            data.putExtra("state", 1);
            setResult(RESULT_OK, data);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("newUserRed", login.data.newUserRed);
            startActivity(intent);
        }
        finish();
    }

    /**
     * 保存登录信息，与短信登录保存的一样
     */
    private void saveSession() {
        // These flags are read by other screens on resume; personal asks the personal center to
        // refresh.
        YGApplication.instance.personal = true;
        YGApplication.instance.logout = true;
        // The keyboard is hidden from both fields before the screen finishes.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(name_tv_value.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
        // The password returned by the server is stored under both BCpassword and password.
        SPManager.saveString(this, "BCpassword", login.data.psd);
        SPManager.saveString(this, "token", login.data.token);
        SPManager.saveString(this, "LANTIN", "YOUR_LANTIN_KEY");
        SPManager.saveString(this, "name", login.data.name);
        SPManager.saveString(this, "head", login.data.head);
        SPManager.saveString(this, "userid", login.data.id);
        SPManager.saveString(this, "haveShop", login.data.haveShop);
        SPManager.saveString(this, "fourmUserId", login.data.fourmUserId);
        SPManager.saveString(this, "customerService", login.data.customerService);
        SPManager.saveString(this, "isOpenColumn", login.data.isOpenColumn);
        // VipPrice is written only when isB is 1; otherwise the stored value is left as it was.
        if (login.data.isB == 1) {
            SPManager.saveBoolean(this, "VipPrice", true);
        }
        // userName is the name typed here, which initData fills into the field next time.
        SPManager.saveString(this, "userName", name_tv_value.getText().toString().trim());
        SPManager.saveString(this, "password", login.data.psd);
        SPManager.saveInt(this, "isHavePassword", login.data.isHavePassword);
        // Any non-zero vip value counts as a member.
        SPManager.saveBoolean(this, "Vip", login.data.vip != 0);
    }
}
