/*
 * Changes the account password. saveData checks the three fields in order, and getNetData posts
 * the old and new passwords with the saved token to modifyPassword. processData handles the reply.
 * On success, exitApp calls AppManager, overwrites the saved session and login values in
 * SPManager, and opens MessageLoginActivity so the user signs in again.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentView(R.layout.self_info_change_psw)
public class SelfInfoChangePswActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.back_ll) private LinearLayout back_ll;
	@ViewInject(R.id.save_tv) private TextView save_tv;
	@ViewInject(R.id.self_psw_old) private ClearEditText self_psw_old;
	@ViewInject(R.id.self_psw_new) private ClearEditText self_psw_new;
	@ViewInject(R.id.self_psw_new_sure) private ClearEditText self_psw_new_sure;
	@ViewInject(R.id.load_content) private FrameLayout load_content;
	private String oldPsw;
	private String newPsw;
	/**
	 * Holds the last parsed reply; processData replaces it each time a reply arrives.
	 */
	private DeleteItemResult deleteItemResult;

	@Override
    public void initView() {
		back_ll.setOnClickListener(this);
		save_tv.setOnClickListener(this);
		self_psw_old.hideRightImage();
		self_psw_new.hideRightImage();
		self_psw_new_sure.hideRightImage();
		
    }

	@Override
    public void initData() {
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.back_ll:
            	finish();
                break;
            case R.id.save_tv:
            	saveData();
                break;
        }
    }

	private void saveData()
	{
		// newPsw and oldPsw are kept in fields because getNetData reads them when it builds the
		// request; the confirmation only needs a local.
		newPsw=self_psw_new.getText().toString();
		String newPswSure=self_psw_new_sure.getText().toString();
		oldPsw=self_psw_old.getText().toString();
		// Checks run in a fixed order: old, new, confirmation, format, then match. The first
		// failure shows its toast and returns, so the user sees only one message at a time.
		if(TextUtils.isEmpty(oldPsw))
		{
			YGApplication.showToast(this, "原密码不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!TextUtils.isEmpty(oldPsw)&&TextUtils.isEmpty(newPsw))
		{
			YGApplication.showToast(this, "新密码不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!TextUtils.isEmpty(oldPsw)&&!TextUtils.isEmpty(newPsw)&&TextUtils.isEmpty(newPswSure))
		{
			YGApplication.showToast(this, "请输入确认密码！", Toast.LENGTH_SHORT).show();
			return;
		}
		// A letter followed by 5 to 17 letters, digits or underscores, 6 to 18 characters in all.
		// "a12345" passes, while "1abcde" and "abcde" fail.
		Pattern p = Pattern.compile("^[a-zA-Z]\\w{5,17}$"); 
		Matcher m = p.matcher(newPsw); 
		if(!m.find())
		{
			YGApplication.showToast(this, "密码请以字母开头，"+"6到18位", Toast.LENGTH_SHORT).show();
			return;
		}
		// The match is checked after the format, so the confirmation is only compared with a new
		// password that is already well formed.
		if(!newPswSure.equals(newPsw))
		{
			YGApplication.showToast(this, "请保持密码一致！", Toast.LENGTH_SHORT).show();
			return;
		}
		getNetData();
	}
	private void getNetData() {
        // The overlay is shown before the network check. The no-network branch and the
        // failed-request branch each hide it, and processData hides it after a reply.
        load_content.setVisibility(View.VISIBLE);
        if(NetWorkUtil.isNetWork(this))
        {
            OnGetResponseData getResponseData=new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                	// The callback only passes on the raw reply text; parsing and what the user
                	// sees are left to processData.
                	processData(result);
                }
            };
            HttpClientUtil httpClientUtil=new HttpClientUtil(getResponseData);
            String url= RequestUrlPaths.BASE_URL_PATH+"modifyPassword.html";
            Map<String,String> params=new HashMap<String,String>();
            params.put("token", SPManager.getString(this, "token", ""));
            params.put("oldPass",oldPsw);
            params.put("newPass",newPsw);
            try {
                httpClientUtil.postRequest(url, params);
            } catch (Exception e) {
				load_content.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
        else
        {
			load_content.setVisibility(View.GONE);
            YGApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

	private void processData(String result) {
        if (deleteItemResult != null) {
        	deleteItemResult = null;
        }
        // A reply that cannot be parsed gives null, which is shown as a server connection error.
        deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, this);
        if (deleteItemResult == null) {
            YGApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
        		if(deleteItemResult.data!=null)
				{
        			// "true" logs the user out and "false" shows the server's msg. Any other
        			// value, or a missing data object, shows nothing.
        			if ("true".equals(deleteItemResult.data.success))
                    {
        				load_content.setVisibility(View.GONE);
						exitApp();
                    }
        			else if ("false".equals(deleteItemResult.data.success))
        			{
        				YGApplication.showToast(getApplicationContext(), deleteItemResult.msg,Toast.LENGTH_SHORT).show();
        			}
				}
        }
		// Hides the overlay after every reply, including failures.
		load_content.setVisibility(View.GONE);
	}
	private void exitApp() {
		// AppManager's finishAllActivity runs before any saved values are cleared or the login
		// screen is started.
		AppManager.getAppManager().finishAllActivity();
		// Session values are overwritten with empty strings or false instead of being removed.
		// haveShop is set to the string "false".
		SPManager.saveString(this, "token", "");
		SPManager.saveString(this, "name", "");
		SPManager.saveString(this, "head", "");
		SPManager.saveString(this, "customerService", "");
        SPManager.saveString(this, "fourmUserId", "");
		SPManager.saveString(this, "haveShop", "false");
		SPManager.saveString(this, "userid", "");
		SPManager.saveBoolean(this, "Vip", false);
		SPManager.saveBoolean(this, "VipPrice", false);

		// 清除登录信息
		SPManager.saveString(this, "userName", "");
		// The saved userName and password are cleared as well, so no value from the earlier login
		// stays stored.
		SPManager.saveString(this, "password", "");
		Intent intentLogin = new Intent(this, MessageLoginActivity.class);
		intentLogin.putExtra("exit", true);
		startActivity(intentLogin);

		// finish comes after startActivity, so the login screen is already launching when this one
		// closes.
		finish();
	}
	
}
