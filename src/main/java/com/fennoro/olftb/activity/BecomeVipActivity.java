/*
 * Checks that the three text fields are filled in, then posts them with the stored token to the
 * upgradeMember.html endpoint, but only when the device has a network connection. The view fields
 * are bound by the xUtils annotations, and initView attaches the click listeners. A parsed
 * BaseBean with result 1 stores a true "Vip" flag through SPManager and closes the screen. Any
 * other result shows the server's msg.
 */
package com.fennoro.olftb.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.layout_become_vip)
public class BecomeVipActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_frined_back)
    private LinearLayout ll_frined_back;

    @ViewInject(R.id.edit_01)
    private EditText edit_01;
    @ViewInject(R.id.edit_02)
    private EditText edit_02;
    @ViewInject(R.id.edit_03)
    private EditText edit_03;
    @ViewInject(R.id.btn)
    private Button btn;


    @Override
    public void initView() {

        ll_frined_back.setOnClickListener(this);
        btn.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.ll_frined_back:
                onBackPressed();
                break;
            case R.id.btn:
                // TextUtils.isEmpty only rejects empty text, so a field holding just spaces passes
                // this check and is sent as typed.
                if (TextUtils.isEmpty(edit_01.getText().toString()) || TextUtils.isEmpty(edit_02.getText().toString()) || TextUtils.isEmpty(edit_03.getText().toString())){
                    showToast("请完善信息");
                }else {
                    this.getNet1Data();
                }
                break;
        }

    }

    public void getNet1Data() {
        if (NetWorkUtil.isNetWork(this)) {
            // The callback runs when postRequest delivers a response. If jsonToBean returns null,
            // nothing is shown and the screen stays open.
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

                @Override
                public void OnGetData(String data) {
                    BaseBean baseBean = GsonUtils.jsonToBean(data, BaseBean.class);
                    if (baseBean != null) {
                        if (baseBean.result == 1 ) {
                            showToast("成为会员");
                            // The flag is saved before finish, so code that reads "Vip" after this
                            // screen closes sees the upgrade.
                            SPManager.saveBoolean(BecomeVipActivity.this, "Vip", true);
                            finish();
                        }else {
                            // The appended space keeps the toast text from being empty, and a null
                            // msg shows as "null ".
                            showToast(baseBean.msg+" ");
                        }
                    }
                }
            });
            // The token falls back to an empty string when none is stored. Field mapping: edit_03
            // is sent as inviteCode, edit_01 as trueName and edit_02 as company.
            String urlPath = RequestUrlPaths.BASE_URL_PATH + "upgradeMember.html";
            Map<String, String> params = new HashMap<String, String>();
            String tokenValue = SPManager.getString(this, "token", "");
            params.put("token", tokenValue);
            params.put("inviteCode",edit_03.getText().toString());
            params.put("trueName",edit_01.getText().toString());
            params.put("company",edit_02.getText().toString());
            // Exceptions from postRequest are only printed, so in that case the user sees no
            // message.
            try {
                httpClientUtil.postRequest(urlPath, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            YGApplication.showToast(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

}
