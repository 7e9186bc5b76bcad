/*
 * Runs the second step of password recovery: it checks that the new password was entered twice,
 * that both entries match and that the format is valid, and only then calls registr(). registr()
 * posts the phone number from the "phone" Intent extra and the trimmed password to changePsd.html.
 * On success it closes the first recovery page and this one.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.PersonalTailor;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * @Description:忘记密码第二个页面
 */
@ContentView(R.layout.forgot_password_1)
public class ForgotPasswordActivity2 extends BaseActivity implements
		View.OnClickListener{
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.et_password_repeat)
	private EditText et_password_repeat;
	@ViewInject(R.id.bt_register)
	private Button bt_register;

	public static Activity instance;

	@Override
	public void initView() {
		instance = this;
		back_ll.setOnClickListener(this);
		bt_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_ll:
				// 回退监听
				finish();
				break;
			case R.id.bt_register:
				// 提交新密码
				if (et_password.getText() == null
						|| et_password.getText().toString().trim().length() == 0 || et_password_repeat.getText() == null
						|| et_password_repeat.getText().toString().trim().length() == 0) {
					YGApplication.showToast(this, "请输入密码", Toast.LENGTH_SHORT).show();
				} else if (!et_password.getText().toString().trim().equals(
						et_password_repeat.getText().toString().trim())) {
					YGApplication.showToast(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				} else if (!Pattern.compile("^[a-zA-Z]\\w{5,17}$").matcher(et_password.getText().toString().trim()).find()){
					YGApplication.showToast(this,"密码请以字母开头，6到18位",Toast.LENGTH_SHORT).show();
				} else {
					registr();
				}
				break;
		}
	}

	@Override
	public void initData() {

	}

	/**
	 * 向服务器提交新密码
	 */
	private void registr() {
		HttpClientUtil httpClient = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						// Success is only when data.success equals "true"; if tailor or data is
						// null, no message is shown.
						PersonalTailor tailor = GsonUtils.jsonToBean(result,
								PersonalTailor.class, ForgotPasswordActivity2.this);
						if(tailor != null && tailor.data != null){
							if (tailor.data.success != null
									&& tailor.data.success.equals("true")) {
								YGApplication.showToast(ForgotPasswordActivity2.this, "修改成功！", Toast.LENGTH_SHORT).show();

								// This finishes the first recovery page through its static
								// instance, then this page.
								ForgotPasswordActivity.instance.finish();
								finish();
							} else {
								YGApplication.showToast(ForgotPasswordActivity2.this, "修改失败！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		try {
			String url = RequestUrlPaths.BASE_URL_PATH
					+ "changePsd.html";
			HashMap<String, String> map = new HashMap<String, String>();
			// The number comes from the "phone" extra set by ForgotPasswordActivity after the code
			// was accepted.
			map.put("telNumber", getIntent().getStringExtra("phone"));
			map.put("password", et_password.getText().toString().trim());

			httpClient.postRequest(url, map);
		} catch (Exception e) {
			// Errors while sending are only printed to the log.
			e.printStackTrace();
		}
	}
}
