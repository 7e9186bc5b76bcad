/*
 * Edits one profile field that the caller passes in through the "type", "value" and "title"
 * extras, checks it by its type, and posts it to the modifyInfo endpoint. initView reads the
 * extras, and initData then uses them to set the title, the keyboard type and the starting text.
 * saveData runs its checks first and calls getNetData only if every check passes. A successful
 * reply hands the type and the final value back to the caller through setResult, and then the
 * activity closes.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentView(R.layout.self_info_change)
public class SelfInfoChangeActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.back_ll) private LinearLayout back_ll;
	@ViewInject(R.id.save_tv) private TextView save_tv;
	@ViewInject(R.id.title) private TextView title;
	@ViewInject(R.id.self_value_et) private EditText self_value_et;
	@ViewInject(R.id.load_content) private FrameLayout load_content;
	private String type;
	private String value;
	private String titleStr;

	@Override
    public void initView() {
		back_ll.setOnClickListener(this);
		save_tv.setOnClickListener(this);
       // The extras are read here, not in initData, because initData needs type, value and
       // titleStr to be set already.
       Intent intent=getIntent();
        type=intent.getStringExtra("type");
        value=intent.getStringExtra("value");
        titleStr=intent.getStringExtra("title");
    }

	@Override
    public void initData() {
		title.setText(titleStr);
		// Age gets a numeric keyboard and tel a phone keyboard; any other type keeps the input
		// type from the layout.
		if("age".equals(type))
		{
			self_value_et.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		else if("tel".equals(type))
		{
			self_value_et.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		self_value_et.setText(value);
		// Puts the cursor after the existing text, so editing starts from the end.
		self_value_et.setSelection(value.length());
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
		// The edited text replaces the field, so the value that is sent and later returned to the
		// caller is what the user typed, after the changes made below.
		value=self_value_et.getText().toString();
		// The trim check also rejects input that is only spaces, such as "   ".
		if(TextUtils.isEmpty(value)||value.trim().length()==0)
		{
			YGApplication.showToast(this, "填写信息不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(type!=null&&type.equals("tel"))
		{
			// Needs exactly 11 digits: a 1, then 3, 5, 7 or 8, then nine more. "13812345678"
			// passes, while "12812345678" and "1381234567" fail.
			Pattern p = Pattern.compile("^[1][3578]\\d{9}$");
			Matcher m = p.matcher(value);
			if(!m.find()){
				YGApplication.showToast(this, "请填写正确的手机号！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if(type!=null&&type.equals("age"))
		{
			// Leading zeros are removed and the shortened text is what gets sent, so "007" becomes
			// "7". A plain "0" becomes empty, parseInt throws, and the age is rejected.
			value=value.replaceFirst("^0+","");
            boolean valueAble = false;
            try{
                int valueInt = Integer.parseInt(value);
                // Accepts 1 to 150 inclusive. Text that is not a number, or is too large for an
                // int, falls into the catch and is rejected the same way.
                if(valueInt>0&&valueInt<=150)
                    valueAble = true;
            }catch(Exception e){
                valueAble = false;
            }
            if(!valueAble)
            {
                YGApplication.showToast(this, "请填写正确的年龄！", Toast.LENGTH_SHORT).show();
                return;
            }
		}
		if(type!=null&&type.equals("email"))
		{
			Pattern p = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
			Matcher m = p.matcher(value);
			if(!m.find()){
				YGApplication.showToast(this, "请填写正确的邮箱地址！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if(type.equals("trueName")){
		    try {
		        // Length is counted in GB2312 bytes, where a Chinese character takes two bytes and
		        // an ASCII character one. So 8 Chinese characters or 16 ASCII letters fit, and 9
		        // Chinese characters (18 bytes) are rejected.
		        if(value.getBytes("GB2312").length > 16){
		            YGApplication.showToast(context, "长度超出限制", Toast.LENGTH_SHORT).show();
		            return;
		        }
		    } catch (Exception e) {
		        // If encoding fails, the save stops without any toast.
		        return;
		    }
		}
		getNetData();
	}
	private void getNetData() {
        // The overlay is shown before the network check, so every branch below has to hide it
        // again.
        load_content.setVisibility(View.VISIBLE);
        if(NetWorkUtil.isNetWork(this))
        {
            OnGetResponseData getResponseData=new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                		DeleteItemResult deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, SelfInfoChangeActivity.this);
                        // A reply that cannot be parsed gives null and is reported as a server
                        // connection error.
                        if (deleteItemResult == null) {
                            YGApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
                        } else {
                        		if(deleteItemResult.data!=null)
                        		{
                        			// Success is the string "true" in data.success; any other
                        			// value shows the server's msg instead.
                        			if ("true".equals(deleteItemResult.data.success))
                                    {
                    					load_content.setVisibility(View.GONE);
                        				showToast("修改成功");
                        				// The caller gets back the same type it sent plus the
                        				// checked value, and uses them to update its own row.
                        				Intent intent=new Intent();
                        				intent.putExtra("type", type);
                        				intent.putExtra("value", value);
                        				setResult(RESULT_OK,intent);
                        				finish();
                                    }
                        			else
                        			{
                        				showToast(deleteItemResult.msg);
                        			}
                        		}
                        		else
                        		{
                        			// A parsed reply with no data object shows a generic error
                        			// toast.
                        			showToast("网络错误");
                        		}
                        }
    					// Runs after every outcome in the callback, so the overlay is cleared on
    					// failures as well as on success.
    					load_content.setVisibility(View.GONE);
                }
            };
            HttpClientUtil httpClientUtil=new HttpClientUtil(getResponseData);
            String url= RequestUrlPaths.BASE_URL_PATH+"modifyInfo.html";
            Map<String,String> params=new HashMap<String,String>();
            // The saved session token goes with the request, or an empty string if none is saved.
            params.put("token", SPManager.getString(this, "token", ""));
            params.put("type",type);
            params.put("value",value);
            try {
                httpClientUtil.postRequest(url, params);
            } catch (Exception e) {
				// If the request cannot be started, the overlay is hidden and the error is logged,
				// but the user gets no message.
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
	
}
