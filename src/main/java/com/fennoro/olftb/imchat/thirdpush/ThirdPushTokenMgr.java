/*
 * Holds the device's third-party push token in one shared instance and binds it to the Tencent IM
 * account. Push receivers store a token with setThirdPushToken and then call setPushTokenToTIM.
 * That call picks a brand-specific number from the device maker and sends it with the token to
 * TIMManager. The binding is marked done only when the IM callback reports success.
 */
package com.fennoro.olftb.imchat.thirdpush;

import android.text.TextUtils;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.utils.IMFunc;

public class ThirdPushTokenMgr {
    private static final String TAG = ThirdPushTokenMgr.class.getSimpleName();

    /**
     * The holder class is loaded, and the single instance built, on the first getInstance call.
     */
    private static class ThirdPushTokenHolder{
        private static final ThirdPushTokenMgr instance = new ThirdPushTokenMgr();
    }

    public static ThirdPushTokenMgr getInstance(){
        return ThirdPushTokenHolder.instance;
    }

    /**
     * 第三方离线推送Token
     */
    private String mThirdPushToken;

    /**
     * Set only by a successful IM callback. While it is false, each setPushTokenToTIM call tries
     * the binding again; once it is true, every later call returns at once, even after a new token
     * is stored.
     */
    private boolean mIsTokenSet = false;

    /**
     * 获取第三方的推送token
     * @return token 第三方推送token
     */
    public String getThirdPushToken() {
        return mThirdPushToken;
    }

    /**
     * 设置第三方的推送token
     * @param token 第三方token
     */
    public void setThirdPushToken(String token) {
        mThirdPushToken = token;
    }

    /**
     * 把token设到IM里，绑定token和身份
     */
    public void setPushTokenToTIM() {
        if (mIsTokenSet) {
            return;
        }
        String token = ThirdPushTokenMgr.getInstance().getThirdPushToken();
        // A null or empty token means there is nothing to bind yet, so the method returns and a
        // later call can retry.
        if (TextUtils.isEmpty(token)) {
            mIsTokenSet = false;
            return;
        }
        TIMOfflinePushToken param;
        // The first brand check that matches decides the number sent along with the token.
        if (IMFunc.isBrandXiaoMi()) {
            param = new TIMOfflinePushToken(7529, token);
        } else if (IMFunc.isBrandHuawei()) {
            param = new TIMOfflinePushToken(0, token);
        } else if (IMFunc.isBrandMeizu()) {
            param = new TIMOfflinePushToken(7535, token);
        } else if (IMFunc.isBrandOppo()) {
            param = new TIMOfflinePushToken(7501, token);
        } else if (IMFunc.isBrandVivo()) {
            param = new TIMOfflinePushToken(7537, token);
        } else {
            // Devices of any other brand get no binding, and the flag stays false.
            return;
        }
        // onError leaves the flag false, so a failed bind is attempted again on the next call.
        TIMManager.getInstance().setOfflinePushToken(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                mIsTokenSet = true;
            }
        });
    }

}
