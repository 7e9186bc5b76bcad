/*
 * Sends the user's feedback text to the server and closes the screen when the server accepts it.
 * The commit button only calls feedBack when the text field is non-empty. feedBack posts the saved
 * token and the content. Its callback dismisses the loading dialog, then either finishes the
 * activity on result 1 or shows the server's message. A request that throws is handled in place:
 * the dialog is dismissed and a failure toast is shown.
 */
package com.fennoro.olftb.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import java.util.Map;

@ContentView(R.layout.activity_feedback)
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_ll_back)
	private LinearLayout back_ll_back;
	@ViewInject(R.id.et_feedback_content)
	private EditText et_feedback_content;
	@ViewInject(R.id.tv_commit)
	private TextView tv_commit;


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back_ll_back:
				finish();
				break;
			case R.id.tv_commit:
				// TextUtils.isEmpty only rejects null or zero-length text, so text made only of
				// spaces still passes and is sent.
				if(!TextUtils.isEmpty(et_feedback_content.getText())){
					feedBack();
				}else{
					YGApplication.showToast(context,"请输入反馈内容",Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		back_ll_back.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
	}

	void feedBack(){
		// The dialog stays up until the response callback, or a failed request, dismisses it.
		showLoadingDialog();
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String str) {
				dismissLoadingDialog();
				// If parsing returns null, nothing else happens. The dialog is already gone, so
				// the screen stays usable.
				BaseBean bean = GsonUtils.jsonToBean(str, BaseBean.class, FeedBackActivity.this);
				if(bean != null){
					// Only a result of 1 counts as success. Any other value shows bean.msg and
					// keeps the activity open, so the text can be sent again.
					if(bean.result == 1){
						YGApplication.showToast(context,"反馈成功",Toast.LENGTH_LONG).show();
						finish();
					}else{
						YGApplication.showToast(context,bean.msg,Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		String url = RequestUrlPaths.BASE_PATH + "app/postMessageFeedback.html";
		Map<String,String> map = new HashMap<>();
		// With no saved token the value is an empty string, and the request is still sent.
		map.put("token", SPManager.getString(context,"token",""));
		map.put("content",et_feedback_content.getText().toString());
		try {
			httpClientUtil.postRequest(url,map);
		} catch (Exception e) {
			e.printStackTrace();
			dismissLoadingDialog();
			YGApplication.showToast(context,"提交失败，请稍后重试",Toast.LENGTH_LONG).show();
		}
	}

}
