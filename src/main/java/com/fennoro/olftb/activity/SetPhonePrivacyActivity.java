/*
 * Shows four phone-privacy choices and marks the active one with a check icon drawn at the right
 * of its row. initData asks the server for the current code and checks the matching row. Tapping a
 * row posts that row's code, and the check moves only after the server reports success. Both paths
 * use the same code-to-row table (0 tv_3, 1 tv_1, 2 tv_2, 3 tv_4) and share currTextView, the row
 * now holding the icon, so that the next change can clear it.
 */
package com.fennoro.olftb.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetPhonePrivacyBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_set_phoneprivacy)
public class SetPhonePrivacyActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_ll) private LinearLayout back_ll; //返回按钮
	@ViewInject(R.id.tv_1) private TextView tv_1;
	@ViewInject(R.id.tv_2) private TextView tv_2;
	@ViewInject(R.id.tv_3) private TextView tv_3;
	@ViewInject(R.id.tv_4) private TextView tv_4;
	/**
	 * One shared instance, reused on whichever row is checked.
	 */
	private Drawable drawable;//对号的图标
	/**
	 * Null until a reply or a successful update places the icon; while it is null there is no icon
	 * to clear.
	 */
	private TextView currTextView;//当前被选中的textView
	


	@Override
	public void initView() {
		drawable = getResources().getDrawable(R.drawable.dui);
		// setCompoundDrawables draws a drawable at the bounds it already has, so they are set to
		// the icon's size here, before any reply uses it; otherwise the bounds would be empty and
		// the icon would not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		
		back_ll.setOnClickListener(this);
		tv_1.setOnClickListener(this);
		tv_2.setOnClickListener(this);
		tv_3.setOnClickListener(this);
		tv_4.setOnClickListener(this);
	}

	@Override
	public void initData() {
		getPhonePrivacy();//获取电话隐私
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll://返回
			finish();
			break;
		// Each row sends its own privacy code, the one the server answers for it: tv_3 sends 0 and
		// tv_4 sends 3.
		case R.id.tv_1:
			updatePhonePrivacy(1);
			break;
		case R.id.tv_2:
			updatePhonePrivacy(2);
			break;
		case R.id.tv_3:
			updatePhonePrivacy(0);
			break;
		case R.id.tv_4:
			updatePhonePrivacy(3);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取当前电话隐私
	 */
	void getPhonePrivacy(){
		HttpClientUtil client = new HttpClientUtil(new OnGetResponseData(){
			@Override
			public void OnGetData(String arg0) {
				GetPhonePrivacyBean bean = GsonUtils.jsonToBean(arg0, GetPhonePrivacyBean.class, SetPhonePrivacyActivity.this);
				if(bean != null){
					// Codes outside 0–3 leave every row unchecked. Unlike updatePhonePrivacy, this
					// path does not clear currTextView's icon before setting the new one.
					switch (bean.getData().getPrivacy()) {
					case 0:
						tv_3.setCompoundDrawables(null, null, drawable, null);
						currTextView = tv_3;
						break;
					case 1:
						tv_1.setCompoundDrawables(null, null, drawable, null);
						currTextView = tv_1;
						break;
					case 2:
						tv_2.setCompoundDrawables(null, null, drawable, null);
						currTextView = tv_2;
						break;
					case 3:
						tv_4.setCompoundDrawables(null, null, drawable, null);
						currTextView = tv_4;
						break;
					default:
						break;
					}
				}
			}
			
		});
		String url = RequestUrlPaths.BASE_PATH + "app/getPhonePrivacy.html";
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SPManager.getString(this, "token", ""));
		try {	
			client.postRequest(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改电话隐私
	 */
	void updatePhonePrivacy(final int privacy){
		// The callback dismisses the dialog before parsing, so it closes on success, on failure
		// and on an unparsable reply alike.
		showLoadingDialog();
		HttpClientUtil client = new HttpClientUtil(new OnGetResponseData(){
			@Override
			public void OnGetData(String arg0) {
				dismissLoadingDialog();
				BaseBean baseBean = GsonUtils.jsonToBean(arg0, BaseBean.class, SetPhonePrivacyActivity.this);
				// A null bean is reported as a network error, and the check stays on the previous
				// row.
				if(baseBean == null){
					YGApplication.showToast(context, "网络连接错误", Toast.LENGTH_LONG).show();
					return;
				}
				if(baseBean.result == 1){
					// The old row loses the icon before the new row gets it, so only one row shows
					// it at a time.
					if(currTextView != null){
						currTextView.setCompoundDrawables(null, null, null, null);
					}
				
					switch (privacy) {
					case 0:
						tv_3.setCompoundDrawables(null, null, drawable, null);
						currTextView = tv_3;
						break;
					case 1:
						tv_1.setCompoundDrawables(null, null, drawable, null);
						currTextView = tv_1;
						break;
					case 2:
						tv_2.setCompoundDrawables(null, null, drawable, null);
						currTextView = tv_2;
						break;
					case 3:
						tv_4.setCompoundDrawables(null, null, drawable, null);
						currTextView = tv_4;
						break;
						
					default:
						break;
					}
				}else{
					// On a failed result the server's message is shown and currTextView stays as
					// it was.
					YGApplication.showToast(context, baseBean.msg, Toast.LENGTH_LONG).show();
				}
			}
			
		});
		String url = RequestUrlPaths.BASE_PATH + "app/updatePhonePrivacy.html";
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SPManager.getString(this, "token", ""));
		// The code is sent as a decimal string; for example, tapping tv_4 sends "3".
		params.put("privacy", String.valueOf(privacy));
		try {	
			client.postRequest(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
