/*
 * Wraps HttpClientUtil for POST requests and routes each response to the IRequestCallback given at
 * construction. A JSON body whose "result" is 1 goes to onSuccess along with the optional tag. Any
 * other result only shows the body's "msg" text as a short toast, so neither callback method runs
 * for that response.
 */
package com.fennoro.olftb.utils;

import android.text.TextUtils;

import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientUtils {
    IRequestCallback requestCallback;
    private static ClientUtils clientUtils;
    public ClientUtils(IRequestCallback requestCallback){
        this.requestCallback = requestCallback;
    }
    /**
     * requestTag is varargs so callers may leave it out; only its first element is used, and
     * onSuccess receives "" when none is passed.
     */
    public void postRequest(String url, Map<String, String> params, final String... requestTag) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                if (json != null && !TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // optInt yields 0 when "result" is missing, so such a body takes the toast
                        // branch rather than onSuccess.
                        if (jsonObject.optInt("result") == 1) {
                            String tag = "";
                            if (requestTag.length > 0) {
                                tag = requestTag[0];
                            }
                            requestCallback.onSuccess(json, tag);
                        } else {
                            ToastUtil.toastShortMessage(jsonObject.optString("msg"));
                        }
                    } catch (JSONException e) {
                        // A body that is not a JSON object is reported through onFailed.
                        e.printStackTrace();
                        requestCallback.onFailed();
                    }

                } else {
                    // onFailed fires for a null or empty body.
                    requestCallback.onFailed();
                }
            }
        });
        // Exceptions from sending are reported through onFailed.
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            requestCallback.onFailed();
        }
    }


    public interface IRequestCallback {
        void onSuccess(String json, String requestTag);

        void onFailed();
    }


}
