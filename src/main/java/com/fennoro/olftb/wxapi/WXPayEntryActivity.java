/*
 * Receives the result WeChat returns after a payment. onCreate hands the launching intent to the
 * shared API from WXApiHelper, which calls back onResp. A response of the pay type has its error
 * code logged and posted on the default EventBus as a WxPayResult, and then the activity closes.
 */
package com.fennoro.olftb.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.fennoro.olftb.bean.WxPayResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IWXAPI wxApi = WXApiHelper.getWxApi(this);
        wxApi.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored intent is replaced here; handleIntent is called from onCreate alone.
        setIntent(intent);
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 判断是否为支付结果
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.d("TAG", "onResp: " + baseResp.errCode);
            EventBus.getDefault().post(new WxPayResult(baseResp.errCode));
            // Responses of any other type leave the activity open.
            finish();
        }
    }
}
