/*
 * Drives SMS-code login: the user enters a phone number, requests a code, then submits the code to
 * the server. getCode posts the number and, on result 1, starts a background countdown thread.
 * That thread decrements the shared seconds field and pings handler once a second; handler
 * relabels and locks tv_getcode until the count reaches zero, then reopens the flog gate.
 * sureLogin validates input, getNetData posts phone, code and push ID, and processData parses the
 * reply, saves the session to SPManager and switches to MainActivity. onResume separately shows a
 * one-time forced-offline notice.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.Login;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.CheckFormatUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import priv.songxusheng.easydialog.EasyDialog;
import priv.songxusheng.easydialog.IEasyDialogConfig;

/**
 * 短信登录页面
 */
@ContentView(R.layout.activity_message_login)
public class MessageLoginActivity extends
		BaseActivity implements View.OnClickListener{

	/**
	 * Remaining countdown seconds, written by the countdown thread and read by handler. getCode
	 * resets it to 60 before each run, and onDestroy zeroes it so the loop ends.
	 */
	private  long seconds = 30;
	// 倒计时的轮次；开始新一轮时，上一轮的线程随即退出
	private volatile int countdownRun;
	@ViewInject(R.id.et_code)
	private EditText et_code;

	/**
	 * Last parsed login reply, replaced on every processData call.
	 */
	private Login login;

	/**
	 * True while a new code may be requested. getCode clears it on success and handler sets it
	 * again once the countdown hits zero, so taps on tv_getcode during a countdown do nothing.
	 */
	private Boolean flog = true;
	@ViewInject(R.id.login_btn)
	private TextView login_btn;

	@ViewInject(R.id.tv_getcode)
	private TextView tv_getcode;

	@ViewInject(R.id.tv_get_password)
	private TextView tv_get_password;
	@ViewInject(R.id.tv_register)
	private TextView tv_register;
	@ViewInject(R.id.name_tv_value)
	private EditText name_tv_value;
	@ViewInject(R.id.iv_logo)
	private ImageView iv_logo;

	@ViewInject(R.id.iphone_login)
	private TextView iphone_login;
	@Override
	public void initView() {
		login_btn.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_get_password.setOnClickListener(this);
		tv_getcode.setOnClickListener(this);
		iphone_login.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// A phone passed by the caller wins; otherwise the userName saved by the last successful
		// login on this page is prefilled.
		String username = getIntent().getStringExtra("phone");
		if (TextUtils.isEmpty(username)){
			username = SPManager.getString(this,"userName","");
		}
		name_tv_value.setText(username);
		tv_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		tv_register.getPaint().setAntiAlias(true); //抗锯齿

		tv_get_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		tv_get_password.getPaint().setAntiAlias(true); //抗锯齿

		// Logo height is three fifths of the screen width, e.g. a 1080 px wide screen gives 648
		// px.
		iv_logo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getWindowManager().getDefaultDisplay().getWidth()*3/5));
	}

	/**
	 * 结束启动页activity
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Finishes the splash screen once this page is attached, if the splash screen is still
		// registered in activityTasks.
		if(YGApplication.activityTasks.get(SplashActivity.class) != null){
			YGApplication.activityTasks.get(SplashActivity.class)
					.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(getIntent() != null && "onForceOffline".equals(getIntent().getStringExtra("TIMAction"))){
			Log.e("Catcher","OK");
			// The extra is removed before showing, so a later onResume on the same intent does not
			// show the dialog again.
			getIntent().removeExtra("TIMAction");
			new EasyDialog(this).setDialogConfig(new IEasyDialogConfig() {
				@Override
				public void onConfigDialog(WindowManager.LayoutParams windowAttributes) {
					// Integer division runs first, so a WIDTH of 1080 gives 1080/6*5 = 900.
					windowAttributes.width = EasyDialog.WIDTH/6*5;
					windowAttributes.gravity = Gravity.CENTER;
				}

				@Override
				public boolean onHandleMessage(Message msg) {
					return false;
				}

				@Override
				public void onBindDialog(View root, AlertDialog dialog) {
					TextView tips = root.findViewById(R.id.tv_content);
					// The timestamp is the current device time at the moment the dialog is built.
					tips.setText(String.format("\t\t您的账号于[%s]在另一台设备登录。如非本人操作，则密码可能已泄漏，建议重置密码。",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis())));

					root.findViewById(R.id.tv_sure).setOnClickListener(v -> dialog.dismiss());
				}
			})
					.setRootView(R.layout.dialog_login_tips)
					.setAllowDismissWhenTouchOutside(false) // 触摸外部不消失
					.showDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_getcode:
				if (flog) {
					// A result of 0 is treated as no connection, and the code request is skipped.
					if (NetWorkUtil.isNetworkAvailable(this) == 0) {
						YGApplication.showToast(this, "网络连接错误", Toast.LENGTH_SHORT).show();
					} else {
						check();
					}
				}
				break;
			case R.id.iphone_login://用户名密码登录
				Intent intent = new Intent(MessageLoginActivity.this, LoginActivity.class);
				// The number is carried over only when CheckFormatUtils accepts it as a phone
				// number; this page is finished either way.
				if (CheckFormatUtils.isPhoneNumber(name_tv_value.getText().toString())) {
					intent.putExtra("phone",name_tv_value.getText().toString());
				}
				startActivity(intent);
				finish();
				break;
			case R.id.tv_get_password://忘记密码
				startActivity(new Intent(this, ForgotPasswordActivity.class));

				break;
			case R.id.login_btn://登录
				sureLogin();
				break;
			case R.id.tv_register://注册
				startActivity(new Intent(this, RegisterActivity.class));
				break;
		}
	}

	private void check() {
		// Only emptiness and a trimmed length of exactly 11 are checked here. For example, "138
		// 0013 8000" keeps its inner spaces, is 13 characters long and is rejected.
		if(name_tv_value.getText().toString().trim() == null || name_tv_value.getText().toString().trim().length() == 0) {
			YGApplication.showToast(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
		} else if (name_tv_value.getText().toString().trim().length() != 11){
			YGApplication.showToast(this, "请填写正确的手机号！", Toast.LENGTH_SHORT).show();
		} else {
			getCode();
		}
	}

	private void getCode() {
		HttpClientUtil hc = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String json) {
				BaseBean bean = GsonUtils.jsonToBean(json,BaseBean.class);
				// A null bean from an unparsable reply and any result other than 1 both end in the
				// failure toast and leave flog true.
				if (bean != null  && bean.result == 1){
					seconds = 60;
					flog = false;
					countdown();
				}else {
					showToast("获取验证码失败");
				}
			}
		});
		try {
			String url = RequestUrlPaths.BASE_PATH+"app/loginSendMessage.html";
			HashMap<String,String> map = new HashMap<>();
			map.put("telNumber",name_tv_value.getText().toString().trim());
			hc.postRequest(url,map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 倒计时
	private void countdown(){
		// Each call takes a new round number. An older thread sees countdownRun change and stops
		// at its next loop check, so two threads do not keep decrementing seconds together.
		final int run = ++countdownRun;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (seconds > 0 && run == countdownRun){
					// The count is decremented before posting. Starting from 60, the first label
					// reads 59, and the last message carries 0, which re-enables the button.
					seconds--;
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
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views. The message content is ignored; only seconds matters.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (seconds >= 1){
				tv_getcode.setTextColor(getResources().getColor(R.color.bottom_gray));
				tv_getcode.setText(seconds+"秒后重发");
				tv_getcode.setEnabled(false);
			}else {
				tv_getcode.setTextColor(getResources().getColor(R.color.colorPrimary));
				tv_getcode.setText("获取验证码");
				tv_getcode.setEnabled(true);
				flog = true;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the countdown loop at its next check, and the removal drops queued updates so no
		// view is touched after destroy.
		seconds = 0;
		handler.removeCallbacksAndMessages(null);
	}

	private void sureLogin() {
		String name = name_tv_value.getText().toString();
		String password = et_code.getText().toString();
		// Only emptiness is checked here; the phone format is not validated on this path.
		if(TextUtils.isEmpty(name) || TextUtils.isEmpty(password)){
			YGApplication.showToast(this,
					"用户名或验证码不能为空！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		getNetData(name,password);

	}
	private void getNetData(String name, String password) {
		// The dialog is dismissed on the offline path and on a post exception. After a successful
		// post, processData dismisses it.
		showLoadingDialog();
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil hc = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String json) {
					processData(json);
				}
			});

			String url = RequestUrlPaths.BASE_PATH+"app/messageLogin.html";

			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", name);
			map.put("checkCode", password);
			// The imei field carries the JPush registration ID, not a device IMEI.
			map.put("imei", JPushInterface.getRegistrationID(this));
			try {
				hc.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
				dismissLoadingDialog();
			}
		} else {
			dismissLoadingDialog();
			YGApplication.showToast(
					getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void processData(String json) {
		dismissLoadingDialog();
		if (login != null) {
			login = null;
		}
		// A parse failure yields null, which is handled as a server error below. A reply without
		// data shows 登录失败, and any state other than 1 is reported as a wrong account or code.
		login = GsonUtils.jsonToBean(json, Login.class,this);

		if (login == null) {
			YGApplication.showToast(
					getApplicationContext(), R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			if (login.data != null) {
				if(login.data.state == 1){
					YGApplication.instance.personal = true;
					YGApplication.instance.logout = true;
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					//隐藏软键盘
					imm.hideSoftInputFromWindow(name_tv_value.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(et_code.getWindowToken(), 0);
					SPManager.saveString(this,"BCpassword",login.data.psd);
					SPManager.saveString(this, "token", login.data.token);
					SPManager.saveString(this, "LANTIN", "YOUR_LANTIN_KEY");
					SPManager.saveString(this, "name", login.data.name);
					SPManager.saveString(this, "head", login.data.head);
					SPManager.saveString(this, "userid", login.data.id);
					SPManager.saveString(this, "haveShop", login.data.haveShop);
					SPManager.saveString(this, "fourmUserId", login.data.fourmUserId);
					SPManager.saveString(this, "customerService", login.data.customerService);
					SPManager.saveString(this, "isOpenColumn", login.data.isOpenColumn);
					// VipPrice is written only when isB is 1; any other value leaves the stored
					// flag as it was.
					if (login.data.isB ==1){
						SPManager.saveBoolean(this, "VipPrice", true);
					}

					// This saved number is what initData prefills next time.
					SPManager.saveString(this, "userName", name_tv_value.getText().toString().trim());
					SPManager.saveString(this, "password", et_code.getText().toString().trim());
					SPManager.saveInt(this, "isHavePassword", login.data.isHavePassword);

					if(login.data.vip == 0){

						SPManager.saveBoolean(this, "Vip", false);
					}else{
						SPManager.saveBoolean(this, "Vip", true);
					}

					// Asks AppManager to finish LoginActivity screens before MainActivity starts;
					// newUserRed is passed on unchanged.
					AppManager.getAppManager().finishAllActivity(LoginActivity.class);
					Intent intent = new Intent(MessageLoginActivity.this, MainActivity.class);
					intent.putExtra("newUserRed",login.data.newUserRed);
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(this,"帐号或验证码错误", Toast.LENGTH_SHORT).show();
				}

			} else {
				YGApplication.showToast(this,
						"登录失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onKeyDownBack() {
		// Back on this page asks AppManager to finish all activities first, then runs the base
		// back handling.
		AppManager.getAppManager().finishAllActivity();
		super.onKeyDownBack();
	}
}
