/*
 * Shows the price for opening a mall, business card or external link and pays it through Alipay.
 * initView reads the type and totalFee extras, sets the titles and wires the pay button.
 * rechargeCompany posts the token and fee to an endpoint chosen by type; on result 1 it passes the
 * returned msg as the order string to PayTask.payV2 on a worker thread. mHandler receives the
 * outcome and opens the success screen on status 9000, passing the same type.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_open_shop_pay)
public class OpenShopPayActivity extends BaseActivity{
    @ViewInject(R.id.tvTitleType)
    TextView tvTitleType;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tvTotalFee)
    TextView tvTotalFee;

    /**
     * Product type from the launching intent, 1 when absent; it drives both the title and the
     * endpoint choice and is forwarded to the success screen.
     */
    int type;

    /**
     * Amount from the totalFee extra, 0.0 when absent; it is shown and posted as Double text, so
     * 199 appears as ¥199.0 and is sent as 199.0.
     */
    private double companyPrice;

    private static final int SDK_PAY_FLAG = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * carries the Alipay result from the pay thread back to where views and activities may be
     * touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    String resultInfo = payResult.get("resultStatus");
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        showToast("支付成功");
                        // Passing type lets the success screen decide which follow-up it shows.
                        Intent intent = new Intent(context, OpenShopPaySuccessActivity.class);
                        intent.putExtra("type",type);
                        startActivity(intent);
                        finish();
                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        // resultStatus 为“8000”表示支付结果确认中
                        showToast("支付结果确认中");
                    } else {
                        // 其他值视为支付失败
                        showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void initView() {
        type = getIntent().getIntExtra("type", 1);
        // Title mapping: 3 is mall, 2 is business card, and any other value, including the default
        // 1, is external link.
        if (type == 3) {
            tvTitleType.setText("开通商城");
            tvTitle.setText("开通商城");
        } else if (type == 2) {
            tvTitleType.setText("开通企业名片");
            tvTitle.setText("开通企业名片");
        } else {
            tvTitleType.setText("开通外部链接");
            tvTitle.setText("开通外部链接");
        }
        companyPrice = getIntent().getDoubleExtra("totalFee",0.00);
        tvTotalFee.setText("¥"+companyPrice);
        findViewById(R.id.tv_pay).setOnClickListener(view -> rechargeCompany());
        findViewById(R.id.ll_back).setOnClickListener(view -> finish());
    }

    @Override
    public void initData() {

    }

    void rechargeCompany(){
        showLoadingDialog();
        HttpClientUtil clientUtil = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            try {
                JSONObject resultJson = new JSONObject(result);
                // A result of 1 means msg carries the Alipay order string; any other code means
                // msg is text to show the user.
                int stateCode = resultJson.getInt("result");
                String msg = resultJson.getString("msg");
                if (stateCode == 1) {
                    // payV2 blocks until the user leaves the Alipay screens, so its result map is
                    // posted as an SDK_PAY_FLAG message instead of being handled here.
                    Runnable payRunnable = () -> {
                        PayTask alipay = new PayTask(OpenShopPayActivity.this);
                        Map<String,String> resultp = alipay.payV2(msg,true);
                        Message msg1 = new Message();
                        msg1.what = SDK_PAY_FLAG;
                        msg1.obj = resultp;
                        mHandler.sendMessage(msg1);
                    };
                    // 在子线程中调用支付
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    showToast(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("请求失败");
            }
        });
        String url;
        // Endpoint mapping differs from the title mapping: 1 is link, 2 is company, and every
        // other value, 3 included, goes to the mall endpoint.
        if(type == 1){
            url = RequestUrlPaths.BASE_PATH + "app/alipay/rechargeLink.html";
        }else if(type == 2){
            url = RequestUrlPaths.BASE_PATH + "app/alipay/rechargeCompany.html";
        }else{
            url = RequestUrlPaths.BASE_PATH + "app/alipay/rechargeMall.html";
        }
        Map<String,String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("totalFee",String.valueOf(companyPrice));
        try {
            clientUtil.postRequest(url,params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
