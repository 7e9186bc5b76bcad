/*
 * Feedback form: the user types up to 300 characters, a counter shows how many remain, and the
 * send button posts the text with the stored token to postMessageFeedback.html. A text watcher
 * switches the button's clickability and background as the text changes. onClick checks the
 * network and rejects blank text before calling load. load's callback closes the screen with a
 * slide animation only when the server reports success.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.PostMessageFeedback;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * This screen extends Activity directly and injects its own views with ViewUtils.inject, which has
 * to run after setContentView.
 */
public class YJFKActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.et_more_yjfk)
	private EditText et;

	@ViewInject(R.id.tv_more_yjfk)
	private TextView tv;

	@ViewInject(R.id.bt_more_yjfk)
	private Button bt;

	@ViewInject(R.id.ll_more_yjfk_return)
	private LinearLayout ll_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yjfk);
		ViewUtils.inject(this);
		ll_return.setOnClickListener(this);
		bt.setOnClickListener(this);
		// The button starts disabled because the field is empty; setOnClickListener just above
		// would otherwise leave it clickable.
		bt.setClickable(false);

		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This runs after beforeTextChanged has re-enabled the button, so these branches
				// set the final state. At 300 or more characters, or when the field is empty, the
				// button is disabled again. Otherwise it stays enabled and the counter shows 300
				// minus the length; for example, 120 characters gives 180.
				if(s.length()>=300){
		    		bt.setClickable(false);
		    		tv.setText("您已超过最大字数");
		    		bt.setBackgroundResource(R.drawable.login_btn_unsend_bg);
				}else if(s.length()<=0){
		    		bt.setClickable(false);
		    		bt.setBackgroundResource(R.drawable.login_btn_unsend_bg);
				}else{
					tv.setText("还可以输入  "+(300 - s.length()) + "  个字");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
		    	// Runs before every edit, so each change first enables the button, and
		    	// onTextChanged then disables it if the new length is out of range.
		    	bt.setClickable(true);
				bt.setBackgroundResource(R.drawable.bg_bt_download);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_more_yjfk_return: {
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		}

		case R.id.bt_more_yjfk: {
			// A result of 0 is taken to mean there is no network, and nothing is sent.
			if (NetWorkUtil.isNetworkAvailable(this) == 0) {
				YGApplication.showToast(this, "网络连接错误", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Text that is only whitespace is rejected here, but load is passed the untrimmed
			// text.
			if (et.getText().toString().trim().length() == 0) {
				YGApplication.showToast(this, "请说点什么", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			load(et.getText().toString());
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
		super.onBackPressed();
	}

	/**
	 * Posts the feedback through HttpClientUtil, and the reply arrives in the callback. The screen
	 * closes only when data.success is the string "true". Any other parsed reply keeps the screen
	 * open and asks the user to retry. A reply that jsonToBean turns into null shows a server-busy
	 * message.
	 */
	private void load(String string) {
		HttpClientUtil httpClient = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				PostMessageFeedback jsonObject = GsonUtils.jsonToBean(result,
						PostMessageFeedback.class, YJFKActivity.this);
				if (jsonObject != null) {
					if (jsonObject.data != null && jsonObject.data.success != null && jsonObject.data.success.equals("true")) {
						YGApplication.showToast(YJFKActivity.this, "提交成功",
								Toast.LENGTH_SHORT).show();
						finish();
						overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_right_out);
					}else{
						YGApplication.showToast(YJFKActivity.this, "提交失败，请稍后再试！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					YGApplication.showToast(YJFKActivity.this, "服务器繁忙，请稍后再试！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		try {
			String url = RequestUrlPaths.BASE_URL_PATH + "postMessageFeedback.html";
			Map<String, String> params = new HashMap<String, String>();
			params.put("token",
					SPManager.getString(this, "token", null));
			params.put("content", string);
			httpClient.postRequest(url, params);
		} catch (Exception e) {
			// If building or sending the request throws, the error is only printed and the user
			// sees no message.
			e.printStackTrace();
		}
	}

}
