/*
 * Second registration step: it checks the entered username, password, repeated password and the
 * agreement checkbox, then posts the registration form to the server. The phone number is not
 * typed here; it comes from the "phone" extra of the launching intent. onClick runs the checks in
 * order and returns at the first failure with a toast, so registr() is called only when all of
 * them pass. The screen shows a toast and closes only when the parsed response carries success
 * equal to "true".
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.PersonalTailor;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @disc 注册2
 */
@ContentView(R.layout.register_1)
public class RegisterActivity2 extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.et_username)
	private EditText et_username;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.et_password_repeat)
	private EditText et_password_repeat;
	@ViewInject(R.id.et_invite_phone)
	private EditText et_invite_phone;
	@ViewInject(R.id.bt_register)
	private Button bt_register;
	@ViewInject(R.id.cb_register)
	private CheckBox cb_register;
	@ViewInject(R.id.tv_register3_aggrement)
	private TextView tv_register3_aggrement;

	@Override
	public void initView() {

		// Each listener here is this activity; onClick tells the three views apart by id.
		back_ll.setOnClickListener(this);
		bt_register.setOnClickListener(this);
		tv_register3_aggrement.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_ll:
			finish();
			break;

		case R.id.bt_register:// 注册

			// 判断是否完善信息
			if (et_username.getText().toString().trim() == null
					|| et_username.getText().toString().trim().length() == 0
					|| et_password.getText().toString().trim() == null
					|| et_password.getText().toString().length() == 0
					|| et_password_repeat.getText().toString().trim() == null
					|| et_password_repeat.getText().toString().length() == 0) {
				// Reached when any of the three fields is empty. The password lengths are not
				// trimmed, so a password of only spaces passes here but then fails the pattern
				// check below.
				MyApplication.showToast(this, "请完善信息", Toast.LENGTH_SHORT).show();
				return;
			}
			// 两次密码判断是否相同
			if (!et_password.getText().toString().trim()
					.equals(et_password_repeat.getText().toString().trim())) {
				MyApplication.showToast(this, "两次输入的密码不同", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// 判断密码格式
			String regExp = "^[a-zA-Z]\\w{5,17}$";
			// The first character must be a letter, followed by 5 to 17 letters, digits or
			// underscores, so 6 to 18 in all: "abc123" passes, "1abcde" and "abc12" fail.
			Pattern p = Pattern.compile(regExp);
			Matcher m = p.matcher(et_password.getText().toString().trim());
			// Because the pattern is anchored with ^ and $, find() succeeds only when the whole
			// trimmed password matches.
			if (!m.find()) {
				MyApplication
						.showToast(this, "密码格式错误", Toast.LENGTH_SHORT).show();
				return;
			}

			// 勾选注册协议
			if (!cb_register.isChecked()) {
				// The agreement checkbox is checked last, after all field checks pass.
				MyApplication.showToast(this, "您尚未同意协议",
						Toast.LENGTH_SHORT).show();
				return;
			}
			registr();
			break;
		case R.id.tv_register3_aggrement:
			// The agreement text opens the user agreement screen; it does not tick the checkbox.
			Intent intent4 = new Intent(this, UserAgreementActivity.class);
			startActivity(intent4);
			break;
		}

	}

	/**
	 * 注册
	 */
	private void registr() {
		// 注册
		HttpClientUtil mHttpUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String msg) {
						// A null result, a missing data block or any success value other than the
						// string "true" leaves the screen open and shows nothing.
						PersonalTailor personalInfo = GsonUtils.jsonToBean(
								msg, PersonalTailor.class,
								RegisterActivity2.this);
						if (personalInfo != null && personalInfo.data != null && personalInfo.data.success != null && personalInfo.data.success.equals("true")) {
							MyApplication.showToast(RegisterActivity2.this, "注册成功！", Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				});
		try {
			String url = "https://www.server.example/app/register.html";
			HashMap<String, String> datas = new HashMap<String, String>();
			// The phone number comes from the intent that started this screen, not from a field on
			// it.
			datas.put("telNumber", getIntent().getStringExtra("phone"));
			datas.put("password", et_password.getText().toString().trim());
			datas.put("name", et_username.getText().toString().trim());
			// The invite code is sent only when the field is not empty. A field of only spaces is
			// still sent, as an empty string after trimming.
			if(et_invite_phone.getText().toString() != null && et_invite_phone.getText().toString().length() != 0){
				datas.put("inviteCode", et_invite_phone.getText().toString().trim());
			}
			mHttpUtil.postRequest(url, datas);
		} catch (Exception e) {
			// A failed request is only logged, and the user sees no message.
			e.printStackTrace();
		}
	}
}
