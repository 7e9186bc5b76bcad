/*
 * Shows a brand's details and lets the user apply for authorisation, or cancel it, based on the
 * brand's isAudit state. initView reads the "brandCode" extra and posts it to brandDetail.html.
 * processData fills the views and passes isAudit to initIsAudit, which sets the state labels, the
 * button text and background, and the title. postSure acts on the button's current text.
 * Cancelling opens DialogActivity_callus for result 10; a confirming reply posts to
 * unAuditBrand.html and resets the screen to the unauthorised state.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.BrandManagerDetail;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 品牌的详请，进行 提交授权，取消授权，等待授权
 */
@ContentView(R.layout.brand_detail)
public class BrandDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.sure)
    private TextView sure;
    @ViewInject(R.id.brand_state)
    private TextView brand_state;
    @ViewInject(R.id.brand_state1)
    private TextView brand_state1;
    @ViewInject(R.id.brand_title)
    private TextView brand_title;
    @ViewInject(R.id.brand_name)
    private TextView brand_name;
    @ViewInject(R.id.main_job_tv)
    private TextView main_job_tv;
    @ViewInject(R.id.connect_name)
    private TextView connect_name;
    @ViewInject(R.id.connect_phone)
    private TextView connect_phone;
    @ViewInject(R.id.intro)
    private TextView intro;
    @ViewInject(R.id.brand_iv)
    private ImageView brand_iv;
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;
    /**
     * Read once from the intent and reused by the detail request, the apply screen and the cancel
     * request.
     */
    private String brandCode;
    private BrandManagerDetail brandManagerDetail;
    private DeleteItemResult deleteItemResult;

    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        sure.setOnClickListener(this);
        brandCode = getIntent().getStringExtra("brandCode");
        // The detail is requested here, after brandCode is set, because initData does nothing.
        getNetData(brandCode);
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
            case R.id.sure:
                postSure();
                break;

            default:
                break;
        }
    }

    private void getNetData(String brandCode) {
        load_content.setVisibility(View.VISIBLE);
        // Without a network connection, the overlay is hidden at once and a toast is shown instead
        // of a request.
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    processData(result);
                }
            });
            String url = "https://www.shop-server.example/app/brandDetail.html";
            Map<String, String> datas = new HashMap<String, String>();
            datas.put("token", SPManager.getString(this, "token", ""));
            datas.put("brandCode", DataUtil.clearNullStr(brandCode));
            try {
                httpClientUtil.postRequest(url, datas);
            } catch (Exception e) {
                load_content.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
            load_content.setVisibility(View.GONE);
            Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    private void processData(String result) {
        if (brandManagerDetail != null) {
            brandManagerDetail = null;
        }
        // Any earlier result is replaced; a null return is reported as a server connection error.
        brandManagerDetail = GsonUtils.jsonToBean(result, BrandManagerDetail.class, this);
        if (brandManagerDetail == null) {
            Toast.makeText(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (brandManagerDetail.data != null) {
                BitmapHelp.getBitmapHelp().displayProductBitmap(this, brand_iv, brandManagerDetail.data.brand.head);
                brand_name.setText(brandManagerDetail.data.brand.name);
                main_job_tv.setText(brandManagerDetail.data.brand.mainBusiness);
                connect_name.setText(brandManagerDetail.data.brand.trueName);
                connect_phone.setText(brandManagerDetail.data.brand.phone);
                intro.setText(brandManagerDetail.data.brand.intro);
                // 0 means not applied, 1 means pending and 2 means authorised, as the branches of
                // initIsAudit show.
                int isAudit = brandManagerDetail.data.brand.isAudit;
                initIsAudit(isAudit);
            }
        }
        load_content.setVisibility(View.GONE);
    }

    /**
     * Any other value leaves the views as the layout or an earlier call set them.
     */
    private void initIsAudit(int isAudit) {
        if (isAudit == 0) {
            brand_state.setVisibility(View.VISIBLE);
            brand_state1.setVisibility(View.GONE);
            sure.setBackgroundResource(R.drawable.brand_post_bg);
            sure.setText("申请授权");
            brand_title.setText("未授权品牌");
        } else if (isAudit == 1) {
            brand_state.setVisibility(View.VISIBLE);
            brand_state1.setVisibility(View.GONE);
            sure.setBackgroundResource(R.drawable.brand_post_bg1);
            sure.setText("申请处理中");
            brand_title.setText("未授权品牌");
        } else if (isAudit == 2) {
            brand_state.setVisibility(View.GONE);
            brand_state1.setVisibility(View.VISIBLE);
            sure.setBackgroundResource(R.drawable.brand_post_bg2);
            sure.setText("取消授权");
            brand_title.setText("已授权品牌");
        }
    }

    private void postSure() {
        // The button text doubles as the state, so the text set in initIsAudit, onResume and
        // processCancleAuditData must match these literals exactly.
        if (sure.getText().toString().equals("申请授权")) {
            if (TextUtils.isEmpty(brandCode)) {
                MyApplication.showToast(getApplicationContext(), "错误信息！", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, UpdateJoinInfoActivity.class);
                // Passes isAudit 1 and the brand code to the application form.
                intent.putExtra("isAudit", 1);
                intent.putExtra("brandCode", brandCode);
                startActivity(intent);
            }
        } else if (sure.getText().toString().equals("申请处理中")) {
            // 申请处理中，不做操作
        } else if (sure.getText().toString().equals("取消授权")) {

            Intent intent = new Intent(this, DialogActivity_callus.class);
            intent.putExtra("isAudit", true);
            startActivityForResult(intent, 10);

        }
    }

    @Override
    protected void onResume() {
        // Runs each time the screen returns to the front, for example after the application form
        // closes. If the application-wide postIsAudit flag is 1, the button shows the pending
        // state without a new request. A detail reply that arrives later can still change it
        // through initIsAudit.
        if (((MyApplication) getApplication()).postIsAudit == 1) {
            brand_state.setVisibility(View.VISIBLE);
            brand_state1.setVisibility(View.GONE);
            sure.setBackgroundResource(R.drawable.brand_post_bg1);
            sure.setText("申请处理中");
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cancel request is sent only when the dialog returns RESULT_OK for request 10 with
        // isDelete set to true.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    if (data.getBooleanExtra("isDelete", false)) {
                        getCancleAuditData();
                    }
                    break;
            }
        }
    }

    private void getCancleAuditData() {
        load_content.setVisibility(View.VISIBLE);
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    // The reply goes to processCancleAuditData, which hides the overlay shown
                    // above.
                    processCancleAuditData(result);
                }
            });
            String url = "https://www.shop-server.example/app/unAuditBrand.html";
            Map<String, String> datas = new HashMap<String, String>();
            datas.put("token", SPManager.getString(this, "token", ""));
            datas.put("brandCode", DataUtil.clearNullStr(brandCode));
            try {
                httpClientUtil.postRequest(url, datas);
            } catch (Exception e) {
                load_content.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
            load_content.setVisibility(View.GONE);
            Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    private void processCancleAuditData(String result) {
        if (deleteItemResult != null) {
            deleteItemResult = null;
        }
        deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, this);
        if (deleteItemResult == null) {
            MyApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (deleteItemResult.data != null) {
                // Calling equals on the literal avoids an exception when success is null.
                if ("true".equals(deleteItemResult.data.success)) {
                    MyApplication.showToast(getApplicationContext(), "取消成功！", Toast.LENGTH_SHORT).show();
                    // Sets the same views as initIsAudit does for 0, so the button text becomes
                    // "申请授权" and postSure will open the application form next.
                    brand_state.setVisibility(View.VISIBLE);
                    brand_state1.setVisibility(View.GONE);
                    sure.setBackgroundResource(R.drawable.brand_post_bg);
                    sure.setText("申请授权");
                    brand_title.setText("未授权品牌");
                } else {
                    // On failure, the server's own message is shown.
                    MyApplication.showToast(getApplicationContext(), deleteItemResult.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
        load_content.setVisibility(View.GONE);
    }
}
