/*
 * Lazily creates one shared WeChat API object for the configured app id, registers that id with
 * it, and returns the same instance to every caller of getWxApi.
 */
package com.fennoro.olftb.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信api
 */

public class WXApiHelper {

    public static IWXAPI mWxApi;

    public static String WEIXINAPPID = "YOUR_WX_APP_ID";

    public static String WXMINIPROGRAM = "YOUR_WX_MINIPROGRAM_ID";

    public static IWXAPI getWxApi(Context context) {
        if (mWxApi == null) {
            initWXAPI(context);
        }
        return mWxApi;
    }


    static void initWXAPI(Context context) {
        // The third argument is the SDK's signature-check flag, passed here as false.
        mWxApi = WXAPIFactory.createWXAPI(context, WEIXINAPPID, false);
        mWxApi.registerApp(WEIXINAPPID);

    }

}
