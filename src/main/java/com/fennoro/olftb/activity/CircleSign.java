/*
 * Edits the user's signature. Text from the "sing" extra is prefilled with the cursor at its end,
 * and the finish button sends the trimmed text to the server. On the success message the screen
 * returns the text with RESULT_OK and closes, while cancel closes with no result.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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

/**
 * 编辑个性签名
 */
@ContentView(R.layout.circle_sign)
public class CircleSign extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_cancle)
	private TextView tv_cancle;

	@ViewInject(R.id.tv_finish)
	private TextView tv_finish;

	@ViewInject(R.id.et_introduce)
	private EditText et_introduce;//个性签名

	@Override
	public void initView() {
		tv_cancle.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
	}

	@Override
	public void initData() {
		String sign = getIntent().getStringExtra("sing");
		if (!TextUtils.isEmpty(sign)) {
			et_introduce.setText(sign);
			// Moves the cursor to the end of the prefilled text so typing continues after it.
			et_introduce.setSelection(et_introduce.getText().length());
		}
	}

	/**
	 * 修改个性签名
	 */
	private void load() {
		// Any reply other than the exact success message, or one that fails to parse, shows a
		// server error and keeps the screen open for another try.
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					public void OnGetData(String result) {
						BaseBean createActiviBean = GsonUtils.jsonToBean(result,
								BaseBean.class, CircleSign.this);
						if (createActiviBean != null) {
							// The result returns the trimmed text as "introduce", matching what
							// the server received.
							if ("修改成功".equals(createActiviBean.msg)) {
								YGApplication.showToast(CircleSign.this,
										"修改成功", Toast.LENGTH_SHORT).show();
								setResult(
										RESULT_OK,
										new Intent().putExtra("introduce",
												et_introduce.getText()
														.toString().trim()));
								finish();
							} else {
								YGApplication.showToast(CircleSign.this,
										"服务器异常", Toast.LENGTH_SHORT).show();
							}
						} else {
							YGApplication.showToast(CircleSign.this,
									"服务器异常", Toast.LENGTH_SHORT).show();
						}
					}
				});
		try {
			String url = RequestUrlPaths.BASE_FORUMJSON_PATH
					+ "updateIntro.html";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", SPManager.getString(this, "token", null));
			// The text is trimmed before sending, so leading and trailing spaces never reach the
			// server.
			params.put("introduction", et_introduce.getText().toString().trim());
			httpClientUtil.postRequest(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle://取消
			finish();
			break;
		case R.id.tv_finish://完成
			// Blank or whitespace-only text is refused here, before load builds any request.
			if (et_introduce.getText() == null
					|| et_introduce.getText().toString().trim().length() == 0) {
				YGApplication.showToast(CircleSign.this, "请写点什么吧",
						Toast.LENGTH_SHORT).show();
			} else {
				load();
			}
			break;
		}
	}
}
