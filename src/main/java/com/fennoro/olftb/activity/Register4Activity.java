/*
 * Final registration step for a phone number passed in the "iphone" extra, where the user enters a
 * nickname, an optional password, a real name, a company and an invite code. Tapping next checks
 * only the nickname and, if one is given, the password, then registr posts all the fields to
 * msgRegister.html. When the reply has state 1, the session values are saved to SPManager and
 * MainActivity opens with type 88; any other reply only shows a toast. This screen is not finished
 * afterwards, so it stays on the back stack.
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
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.Register4Json;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册第四部
 */
@ContentView(R.layout.layout_register4)
public class Register4Activity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.ed1)
    private EditText editText1;
    @ViewInject(R.id.ed2)
    private EditText editText2;
    @ViewInject(R.id.ed3)
    private EditText editText3;
    @ViewInject(R.id.ed4)
    private EditText editText4;
    @ViewInject(R.id.ed5)
    private EditText editText5;
    @ViewInject(R.id.bt_next)
    private Button bt_next;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    /**
     * Phone number from the previous step; when it is missing, next shows the nickname toast and
     * never sends.
     */
    private String iphone;
    /**
     * Filled by yanzhengmm with the password text being checked.
     */
    private String newPsw ;
    @Override
    public void initView() {
        bt_next.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        iphone = getIntent().getStringExtra("iphone");
    }

    @Override
    public void initData() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_next:
                // An empty phone and an empty nickname both stop here with the same nickname
                // message.
                if(TextUtils.isEmpty(iphone)||TextUtils.isEmpty(editText1.getText().toString())){

                    showToast("请填写昵称");
                    return;
                }
                // An empty password is allowed: it registers without one and skips the format
                // check.
                if(TextUtils.isEmpty(editText2.getText().toString())){
                    registr();
                    return;
                }
                if(yanzhengmm()){
                    registr();
                    return;
                }
                // Reached only when a password was entered and did not match the pattern.
                showToast("密码请以字母开头，6到18位");

                break;
            case R.id.back_ll:
                onBackPressed();
                break;
        }
    }

    /**
     * 验证密码
     */
    private boolean yanzhengmm() {
        newPsw = editText2.getText().toString().toString();
        // Anchored pattern: a letter followed by 5 to 17 letters, digits or underscores, so 6 to
        // 18 characters in all. For example, "a12345" passes, while "abc" (too short) and "1abcde"
        // (starts with a digit) fail.
        Pattern regex = Pattern.compile("^[a-zA-Z]\\w{5,17}$");
        Matcher matcher = regex.matcher(newPsw);
        // With both anchors and no MULTILINE flag, find succeeds only when the whole text matches.
        return matcher.find();
    }

    /**
     * 注册
     */
    private void registr() {
        // The dialog stays up until the response callback closes it.
        showLoadingDialog();

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String responseData) {
                dismissLoadingDialog();
                // The three-argument jsonToBean is given this activity; a null result sends the
                // body to the BaseBean fallback below.
                Register4Json json = GsonUtils.jsonToBean(responseData,Register4Json.class,Register4Activity.this);
                if (json != null){
                    int state = json.getData().getState();
                    if(state==1){
                        // Marks the app-wide instance as having a logged-in user before the stored
                        // fields are written.
                        YGApplication.instance.personal=true;
                        SPManager.saveString(Register4Activity.this, "token",json.getData().getToken());
                        SPManager.saveString(Register4Activity.this, "name",json.getData().getName());
                        SPManager.saveString(Register4Activity.this, "head",json.getData().getHead());
                        SPManager.saveString(Register4Activity.this, "userid",json.getData().getId());
                        // Booleans and ints are stored as strings by joining them to an empty
                        // string, so true becomes "true".
                        SPManager.saveString(Register4Activity.this, "haveShop",""+json.getData().isHaveShop());
                        SPManager.saveString(Register4Activity.this, "fourmUserId",json.getData().getFourmUserId());
                        SPManager.saveInt(Register4Activity.this, "isHavePassword",json.getData().getIsHavePassword());
                        SPManager.saveString(Register4Activity.this, "isOpenColumn",""+json.getData().getIsOpenColumn());
                        SPManager.saveString(Register4Activity.this, "password",json.getData().getPsd());
                        //是否是B2B用户
                        if (json.getData().getIsB()==0){
                            // A getIsB value of 0 stores VipPrice as false, and any other value,
                            // such as 2, stores true.
                            SPManager.saveBoolean(Register4Activity.this, "VipPrice",false);
                        }else {
                            SPManager.saveBoolean(Register4Activity.this, "VipPrice",true);
                        }
                        //是否是vip用户
                        if (json.getData().getVip()==0){
                            // Same mapping for Vip: 0 gives false and any non-zero value gives
                            // true.
                            SPManager.saveBoolean(Register4Activity.this, "Vip",false);
                        }else {
                            SPManager.saveBoolean(Register4Activity.this, "Vip",true);
                        }

                        Intent intent = new Intent(Register4Activity.this, MainActivity.class);
                        // MainActivity receives type 88 from this step; RegisterActivity's verify
                        // path opens it without a type extra.
                        intent.putExtra("type", 88);
                        intent.putExtra("newUserRed",json.getData().getNewUserRed());
                        startActivity(intent);
                    }else{
                    // Any state other than 1 only shows a toast and leaves the entered fields for
                    // another try.
                    Toast.makeText(Register4Activity.this,"登录失败",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // When the body does not parse as Register4Json, it is read as BaseBean to
                    // show the server's msg; if that also fails, the network hint is shown.
                    BaseBean baseBean = GsonUtils.jsonToBean(responseData, BaseBean.class);
                    if(baseBean !=null){
                        showToast(baseBean.msg+" ");
                    }else{
                        showToast("请检查网络");
                    }
                }
            }
        });
        try {
            String path = RequestUrlPaths.BASE_URL_PATH + "msgRegister.html";
            Map<String,String> map = new HashMap<>();
            // The token defaults to an empty string when none is stored.
            map.put("token",SPManager.getString(this,"token",""));
            map.put("telNumber",iphone);
            map.put("name",editText1.getText().toString());
            // Sent as typed, so an empty password reaches the server as an empty value.
            map.put("password",editText2.getText().toString());
            map.put("trueName",editText3.getText().toString());
            map.put("company",editText4.getText().toString());
            map.put("inviteCode",editText5.getText().toString());
            httpClientUtil.postRequest(path,map);

        }catch (Exception e){
            // Exceptions from building or posting the request are only printed, and no response
            // callback follows.
            e.printStackTrace();
        }
    }
}
