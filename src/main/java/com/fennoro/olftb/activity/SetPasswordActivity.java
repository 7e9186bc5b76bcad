/*
 * Lets the user set a password: the two entries must match and pass a pattern check before the
 * value is posted with the stored token to the installPassword endpoint. initView wires the back
 * row and the submit button to onClick, which validates the input and calls installPassword. The
 * asynchronous reply then records in preferences whether a password now exists, and closes the
 * screen on success.
 */
package com.fennoro.olftb.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentView(R.layout.layout_set_password)
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_frined_back)
    private LinearLayout ll_frined_back;//返回
    @ViewInject(R.id.edit_1)
    private EditText edit_1;
    @ViewInject(R.id.edit_2)
    private EditText edit_2;
    @ViewInject(R.id.login_btn)
    private Button login_btn;

    /**
     * Holds the first field's text once both fields match; here it is used only for the pattern
     * check.
     */
    private String newPsw;//新密码

    @Override
    public void initView() {
        ll_frined_back.setOnClickListener(this);
        login_btn.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_frined_back:
                onBackPressed();
                break;
            case R.id.login_btn:
                // If the two fields differ, the click does nothing and shows no message; only
                // equal entries go on to validation.
                if (edit_1.getText().toString().equals(edit_2.getText().toString())) {
                    //正则：以字母开头，长度在6~18之间，只能包含字符、数字和下划线。
                    newPsw = edit_1.getText().toString();
                    // One letter followed by 5 to 17 word characters makes 6 to 18 in all:
                    // "a12345" matches, "1abcde" fails on its first character, and "abcde" is too
                    // short. The anchors make find() test the whole string.
                    Pattern pattern = Pattern.compile("^[a-zA-Z]\\w{5,17}$");
                    Matcher m = pattern.matcher(newPsw);
                    if (m.find()) {
                        installPassword();
                    } else {
                        YGApplication.showToast(SetPasswordActivity.this, "密码请以字母开头，6到18位", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
        }
    }

    private void installPassword() {
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String s) {
                System.out.println("------" + s);
                // A null bean, as when the reply can't be parsed, leaves the screen open with no
                // message.
                BaseBean bean = GsonUtils.jsonToBean(s, BaseBean.class);
                if (bean != null) {
                    if (bean.result == 1) {
                        // isHavePassword is written as 1 on success and as 0 on any other result,
                        // so it follows the last reply that parsed.
                        SPManager.saveInt(SetPasswordActivity.this, "isHavePassword", 1);
                        showToast("设置成功");
                        finish();
                    } else {
                        SPManager.saveInt(SetPasswordActivity.this, "isHavePassword", 0);
                        showToast(bean.msg +"");
                    }
                }

            }
        });

        try {
            String url = RequestUrlPaths.BASE_URL_PATH + "installPassword.html";
            Map<String, String> data = new HashMap<String, String>();
            data.put("token", SPManager.getString(this, "token", null));
            // This sends edit_1's text, which equals newPsw because the fields were just checked
            // as equal.
            data.put("psd", edit_1.getText().toString());
            client.postRequest(url, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
