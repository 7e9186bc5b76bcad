/*
 * Shows the user's extended profile from the SelfDetail parcel in the launching intent, and lets
 * each row be changed. Sex and region are picked in popup windows and posted straight to
 * modifyInfo; the row changes only when the server reports success. Text rows open
 * SelfInfoChangeActivity, and the signature row opens CircleSign, both for a result.
 * onActivityResult then writes the returned value into the matching row. The back button and the
 * back key share the same type-based exit rules.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.SelfDetail;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnWheelChoseClickListener;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.MenuAddressPopupWindow;
import com.fennoro.olftb.view.SelectPicPopupWindow;
import com.fennoro.olftb.view.SelectSexPopupWindow;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_selfinfo_more)
public class SelfInfoMoreActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.back_ll) private LinearLayout back_ll;
	@ViewInject(R.id.company_rl) private RelativeLayout company_rl;
	@ViewInject(R.id.tv_company) private TextView tv_company;
	@ViewInject(R.id.job_rl) private RelativeLayout job_rl;
	@ViewInject(R.id.tv_job) private TextView tv_job;
	@ViewInject(R.id.sign_rl) private RelativeLayout sign_rl;
	@ViewInject(R.id.tv_sign) private TextView tv_sign;
	@ViewInject(R.id.sex_rl) private RelativeLayout sex_rl;
	@ViewInject(R.id.sex_value) private TextView sex_value;
	@ViewInject(R.id.email_rl) private RelativeLayout email_rl;
	@ViewInject(R.id.email) private TextView email;
	@ViewInject(R.id.age_rl) private RelativeLayout age_rl;
	@ViewInject(R.id.age) private TextView age;
	@ViewInject(R.id.rl_zhenshi_name) private RelativeLayout rl_zhenshi_name;
	@ViewInject(R.id.zhenshi_name) private TextView zhenshi_name;
	@ViewInject(R.id.address_rl) private RelativeLayout address_rl;
	@ViewInject(R.id.address) private TextView address;
	@ViewInject(R.id.detail_address_rl) private RelativeLayout detail_address_rl;
	@ViewInject(R.id.detail_address) private TextView detail_address;
	/**
	 * Each popup window is created the first time it is needed and then reused.
	 */
	private SelectPicPopupWindow selectPicPopupWindow;
	private SelectSexPopupWindow selectSexPopupWindow;
	private MenuAddressPopupWindow menuAddressPopupWindow;
    private SelfDetail selfDetail;
    private DeleteItemResult deleteItemResult;
    /**
     * Keeps the chosen sex until the server confirms it, because the row is only updated in
     * processDetailData.
     */
    private String sexValue;
	/**
	 * Request code for edits made in SelfInfoChangeActivity; the signature screen uses 291.
	 */
	public static final int CHANGE_DETAIL = 20;
	/**
	 * Picks the exit behaviour: 0 just finishes, while 88 goes through AppManager and reopens
	 * MainActivity.
	 */
	private int type=0;
	/**
	 * The three region fields hold the last choice from the address popup, so processDetailData
	 * can show it after a successful save.
	 */
	private String recProv;//修改的省
	private String recCity;//修改的市
	private String recArea;//修改县

	/**
	 * Shared by the sex popup and the picture popup; only the man_tv and wom_tv ids do anything.
	 */
	private View.OnClickListener itemsOnClick=new View.OnClickListener()
    {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.man_tv:
				selectSexPopupWindow.dismiss();
				// sexValue is set before the request, so the value is ready to display when the
				// confirming reply arrives.
				sexValue="男";
				getDetailNetData("sex", "男");
				break;
			case R.id.wom_tv:
				selectSexPopupWindow.dismiss();
				sexValue="女";
				getDetailNetData("sex", "女");
				break;
			default:
				break;
			}
		}
    };
	@Override
    public void initView() {
		// Must run before initData, which fills the rows from selfDetail.
		selfDetail=(SelfDetail) getIntent().getParcelableExtra("selfDetail");
		back_ll.setOnClickListener(this);
		sex_rl.setOnClickListener(this);
		email_rl.setOnClickListener(this);
		age_rl.setOnClickListener(this);
		address_rl.setOnClickListener(this);
		detail_address_rl.setOnClickListener(this);
		company_rl.setOnClickListener(this);
		job_rl.setOnClickListener(this);
		sign_rl.setOnClickListener(this);
		rl_zhenshi_name.setOnClickListener(this);
    }

	@Override
    public void initData() {
        processSelfData();
    }

    private void processSelfData() {
        // If there is no parcel or it has no data, every row keeps its layout text.
        if(selfDetail!=null&&selfDetail.data!=null)
        {
        		// Joining with an empty string turns age into text before clearNullStr is applied.
        		age.setText(DataUtil.clearNullStr(""+selfDetail.data.age));
            tv_company.setText(DataUtil.clearNullStr(selfDetail.data.company));
            tv_job.setText(DataUtil.clearNullStr(selfDetail.data.job));
            email.setText(DataUtil.clearNullStr(selfDetail.data.email));
            // Province, city and area are shown with spaces between them.
            address.setText(DataUtil.clearNullStr(selfDetail.data.recProv)+" "+DataUtil.clearNullStr(selfDetail.data.recCity)+" "+DataUtil.clearNullStr(selfDetail.data.recArea));
            detail_address.setText(selfDetail.data.recDetail);
            tv_sign.setText(selfDetail.data.intro);
            sex_value.setText(DataUtil.clearNullStr(selfDetail.data.sex));
            // The name row is only set when a name is present; an empty name keeps the layout's
            // text.
            if(!TextUtils.isEmpty(selfDetail.data.name)) zhenshi_name.setText(selfDetail.data.name);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.back_ll:
            	if(type==0)
            	{
            		finish();
            		YGApplication.instance.personal=true;
            	}
				else if(type==88)
				{
					YGApplication.instance.personal=true;
					// Calls AppManager's finishAllActivity with this class, starts MainActivity,
					// then finishes itself.
					AppManager.getAppManager().finishAllActivity(SelfInfoMoreActivity.class);
		            Intent intent = new Intent(this, MainActivity.class);
		            startActivity(intent);
					finish();
				}
                break;
            case R.id.sex_rl:
            	if(selectSexPopupWindow==null)
            	{
            		selectSexPopupWindow=new SelectSexPopupWindow(SelfInfoMoreActivity.this, itemsOnClick);
            	}
            	// Opens the sex popup at the bottom of the screen, centred horizontally, anchored
            	// to the sex row.
            	selectSexPopupWindow.showAtLocation(findViewById(R.id.sex_rl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.age_rl:
            	changeInfo("age","年龄",age.getText().toString());
                break;
            case R.id.sign_rl:
            	Intent intentSign=new Intent(SelfInfoMoreActivity.this,CircleSign.class);
            	intentSign.putExtra("sing", tv_sign.getText().toString());
            	// The current signature goes out in the "sing" extra. The new one comes back in
            	// "introduce" under request code 291.
            	startActivityForResult(intentSign, 291);
                break;
            case R.id.email_rl:
            	changeInfo("email","邮箱",email.getText().toString());
                break;
			case R.id.rl_zhenshi_name:
				changeInfo("name","真实姓名",zhenshi_name.getText().toString());
				break;
            case R.id.company_rl:
            	changeInfo("company","公司",tv_company.getText().toString());
                break;
            case R.id.job_rl:
            	changeInfo("job","职位",tv_job.getText().toString());
                break;
            case R.id.address_rl:
            	if(menuAddressPopupWindow==null)
            	{
            		menuAddressPopupWindow=new MenuAddressPopupWindow(SelfInfoMoreActivity.this, new OnWheelChoseClickListener() {

						@Override
						public void onAddressClick(String selectProvince, String selectCity,
								String selectArea) {
							recProv=selectProvince;
							recCity=selectCity;
							recArea=selectArea;
			            	// The three parts are sent joined by commas, as in "P,C,A", while the
			            	// row later shows them joined by spaces.
			            	getDetailNetData("rec", recProv+","+recCity+","+recArea);
						}
					});
            	}
            	// The address popup is anchored to root_layout and shown at the bottom, centred.
            	menuAddressPopupWindow.showAtLocation((View) findViewById(R.id.root_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.detail_address_rl:
            	changeInfo("detail","详细地址",detail_address.getText().toString());
                break;
            case R.id.head_rl:
            	if(selectPicPopupWindow==null)
            	{
            		selectPicPopupWindow=new SelectPicPopupWindow(SelfInfoMoreActivity.this, itemsOnClick);
            	}
            	selectPicPopupWindow.showAtLocation(findViewById(R.id.sex_rl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

	/**
	 * One launcher for every text row. The type sent here comes back unchanged in the result and
	 * decides which row setType updates.
	 */
	private void changeInfo(String type,String title,String value) {
		Intent intent=new Intent(SelfInfoMoreActivity.this,SelfInfoChangeActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		intent.putExtra("value",value);
		startActivityForResult(intent,CHANGE_DETAIL);
	}

	/**
	 * field is final so the anonymous callback can pass it to processDetailData, which uses it to
	 * pick the row to update.
	 */
	private void getDetailNetData(final String field,String value) {
		if(NetWorkUtil.isNetWork(this))
        {
			// The loading dialog shown here is dismissed in processDetailData when the reply
			// arrives.
			showLoadingDialog();
            OnGetResponseData getResponseData=new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                	processDetailData(result,field);
                }

            };
            HttpClientUtil httpClientUtil=new HttpClientUtil(getResponseData);
            String url= RequestUrlPaths.BASE_URL_PATH+"modifyInfo.html";
            Map<String,String> params=new HashMap<String,String>();
            params.put("token", SPManager.getString(this, "token", ""));
            // Same modifyInfo request as SelfInfoChangeActivity, with type set to the field name,
            // such as "sex" or "rec".
            params.put("type",field);
            params.put("value",value);
            try {
                httpClientUtil.postRequest(url, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            // With no network nothing is sent and the popup choice is not shown, although sexValue
            // or the region fields are already set.
            YGApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
	}

	private void processDetailData(String result,String field) {
		// The dialog is dismissed first, so it closes whatever the reply contains.
		dismissLoadingDialog();
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, this);
		if (deleteItemResult == null) {
			// A reply that cannot be parsed gives null and shows a server connection error.
			YGApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			// Only a "true" success changes a row, and only for sex or rec. Failures and other
			// fields leave the view unchanged without a message.
			if(deleteItemResult.data!=null&&"true".equals(deleteItemResult.data.success))
			{
				if("sex".equals(field))
				{
					sex_value.setText(sexValue);
				}
				else if("rec".equals(field))
				{
					address.setText(recProv+" "+recCity+" "+recArea);
				}
			}
		}
	}

    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
    	super.onActivityResult(requestCode, resultCode, data); 
    	// Any result code except RESULT_CANCELED is handled.
    	if(resultCode!=RESULT_CANCELED)
        {
    	switch(requestCode)
        {
          case CHANGE_DETAIL:
        	  // These extras come from SelfInfoChangeActivity's setResult: the type it was started
        	  // with and the value it saved.
        	  String type=data.getStringExtra("type");
        	  String value=data.getStringExtra("value");
        	  // An empty type cannot be matched to any row, so nothing changes.
        	  if(!TextUtils.isEmpty(type))
        	  {
        		  setType(type,value);
        	  }
              break;
          case 291:
              // data is checked for null here, and an empty introduce keeps the current signature.
              if(data != null && !TextUtils.isEmpty(data.getStringExtra("introduce")))
              {
                  tv_sign.setText(data.getStringExtra("introduce"));
              }
              break;
        }
        }
    	
    }

	/**
	 * Maps the returned type to its row; types not listed here, such as sex or rec, are ignored.
	 */
	private void setType(String type,String value) {
		if("email".equals(type))
		{
			email.setText(value);
		}
		else if("age".equals(type))
		{
			age.setText(value);
		}
		else if("detail".equals(type))
		{
			detail_address.setText(value);
		}
		else if("company".equals(type))
		{
			tv_company.setText(value);
		}
		else if("job".equals(type))
		{
			tv_job.setText(value);
		}
		else if("name".equals(type))
		{
			zhenshi_name.setText(value);
		}
	}
	@Override
	protected void onKeyDownBack() {
		// Runs the base back handling first, then applies the same type-based rules as the back
		// button.
		super.onKeyDownBack();
		if(type==0)
    	{
    		finish();
    		YGApplication.instance.personal=true;
    	}
		else if(type==88)
		{
			YGApplication.instance.personal=true;
			AppManager.getAppManager().finishAllActivity(SelfInfoMoreActivity.class);
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
			finish();
		}
	}
	
}
