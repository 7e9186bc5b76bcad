/*
 * Runs the first step of password recovery: the user enters a phone number, requests a
 * verification code, then submits the number and code. Tapping the code label calls check(), then
 * getCode(), which posts the number to checkPsdMessage.html. On success it sets a 60-second
 * countdown that a background thread ticks down; the thread sends messages to handler, which
 * updates the label on the UI thread. The fields seconds, flog and countdownRun are shared among
 * the click handler, the network callbacks, the thread and handler. The next button posts the
 * number and code to checkMessage.html, and a confirmed code opens ForgotPasswordActivity2 with
 * the number.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.HashMap;

/**
 * @Description:忘记密码第一个页面
 */
@ContentView(R.layout.forgot_password)
public class ForgotPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.tv_getcode)
	private TextView tv_getcode;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.et_code)
	private EditText et_code;
	@ViewInject(R.id.bt_next)
	private Button bt_next;

	/**
	 * Set in initView; ForgotPasswordActivity2 calls finish() on it once the new password is
	 * accepted.
	 */
	public static Activity instance;

	@Override
	public void initView() {
		instance = this;
		back_ll.setOnClickListener(this);
		tv_getcode.setOnClickListener(this);
		bt_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			// 回退监听
			finish();
			break;
		case R.id.tv_getcode:
			// 获取验证码
			if (flog) {
				// A return value of 0 from isNetworkAvailable is treated as having no connection.
				if (NetWorkUtil.isNetworkAvailable(this) != 0) {
					check();
				} else {
					YGApplication.showToast(this, "网络连接错误", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.bt_next:
			// 下一步
			if (et_phone.getText().toString() == null
					|| et_phone.getText().toString().length() == 0
					|| et_code.getText().toString() == null
					|| et_code.getText().toString().length() == 0) {
				YGApplication.showToast(this, "请完善信息", Toast.LENGTH_SHORT).show();
			} else {
				// Both fields only need to be non-empty here; the server decides whether the code
				// is valid.
				checkCode();
			}
			break;
		}
	}

	/**
	 * While true, tapping the label may request a code. A successful request sets it to false, and
	 * handler sets it back to true when the countdown reaches zero.
	 */
	private Boolean flog = true;

	// 获取验证码倒计时
	private volatile long seconds = 30;
	// 倒计时的轮次；开始新一轮时，上一轮的线程随即退出
	private volatile int countdownRun;

	/**
	 * Each call starts a new round by raising countdownRun. The thread keeps its own round number
	 * and stops once a later round begins, or once seconds reaches 0 (onDestroy also sets it to
	 * 0). It decrements before sending, so from 60 the label shows 59 down to 1, and the message
	 * after the last decrement (0) resets the label.
	 */
	private void countdown() {
		// 设定时器
		final int run = ++countdownRun;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// seconds and countdownRun are volatile, so this thread sees the values written on
				// the main thread.
				while (seconds > 0 && run == countdownRun) {
					seconds--;
					// Views may only be changed on the UI thread, so the worker thread sends a
					// message to handler instead of touching tv_getcode.
					handler.sendEmptyMessage(0);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, which
	 * is the main thread, so handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// While seconds is 1 or more, the label shows the time left and cannot be clicked; at
			// 0 it becomes clickable again.
			if (seconds >= 1) {
				tv_getcode.setText(seconds + "秒后重发");
				tv_getcode.setFocusable(false);
				tv_getcode.setClickable(false);
				tv_getcode.setTextColor(getResources().getColor(
						R.color.bottom_gray));
			} else {
				tv_getcode.setText("获取验证码");
				tv_getcode.setClickable(true);
				tv_getcode.setFocusable(true);
				tv_getcode.setTextColor(getResources().getColor(
						R.color.bottom_red));
				flog = true;
			}
		}
	};

	@Override
	public void initData() {

	}

	@Override
	protected void onDestroy() {
		// Setting seconds to 0 ends the countdown loop after its current sleep, and clearing the
		// queue stops pending messages from updating views after destroy.
		seconds = 0;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 校验手机号并请求验证码
	 */
	private void check() {
		// 获取填写的手机号码
		if (et_phone.getText().toString().trim() == null
				|| et_phone.getText().toString().trim().length() == 0) {
			YGApplication.showToast(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
		} else if (et_phone.getText().toString().trim().length() != 11) {
			// Only the length is checked: any trimmed input of exactly 11 characters passes on to
			// getCode().
			YGApplication.showToast(this, "请填写正确的手机号！", Toast.LENGTH_SHORT).show();
		} else {
			// 请求接口
			getCode();
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// The reply is parsed into PersonalTailor. Only data.success equal to the string "true"
		// counts as sent; if tailor or data is null, nothing happens.
		HttpClientUtil httpClient = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						PersonalTailor tailor = GsonUtils.jsonToBean(result,
								PersonalTailor.class, ForgotPasswordActivity.this);
						if(tailor != null && tailor.data != null){
							if (tailor.data.success != null
									&& tailor.data.success.equals("true")) {
								// A successful send starts a 60-second countdown, which replaces
								// the initial value of 30.
								seconds = 60;
								flog = false;
								countdown();
							} else {
								// Any result other than "true" is reported as an unregistered
								// number.
								YGApplication.showToast(ForgotPasswordActivity.this,
										"该手机号未注册", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		// Errors raised while building or sending the request are only printed; the user sees no
		// message.
		try {
			String url = RequestUrlPaths.BASE_URL_PATH
					+ "checkPsdMessage.html";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("telNumber", et_phone.getText().toString().trim());
			httpClient.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断验证码是否正确
	 */
	private void checkCode() {
		HttpClientUtil httpClient = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						PersonalTailor tailor = GsonUtils.jsonToBean(result,
								PersonalTailor.class, ForgotPasswordActivity.this);
						if(tailor != null && tailor.data != null){
							if (tailor.data.success != null
									&& tailor.data.success.equals("true")) {
								Intent next = new Intent(ForgotPasswordActivity.this,
										ForgotPasswordActivity2.class);
								// The trimmed number travels as the "phone" extra, and
								// ForgotPasswordActivity2 sends it to changePsd.html.
								next.putExtra("phone",et_phone.getText().toString().trim());
								finish();
								startActivity(next);
							} else {
								// On failure, the server's own msg text is shown.
								YGApplication.showToast(ForgotPasswordActivity.this,
										tailor.msg, Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		try {
			String url = RequestUrlPaths.BASE_URL_PATH
					+ "checkMessage.html";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("telNumber", et_phone.getText().toString().trim());
			map.put("checkCode", et_code.getText().toString().trim());
			httpClient.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
