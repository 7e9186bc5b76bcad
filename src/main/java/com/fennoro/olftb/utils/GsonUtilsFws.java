/*
 * Checks responses for a separate session kept under "fws_token", then maps them with Gson. The
 * three-argument jsonToBean runs beforeParse, which toasts "msg" for any result other than 1. For
 * result -1 while an fws token is saved, it instead toasts a re-login message and calls
 * exitCurrentFwsUser. The JSON is still mapped afterwards. The two-argument jsonToBean maps
 * without any checks.
 */
package com.fennoro.olftb.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.FwsLoginActivity;
import com.fennoro.olftb.manager.SPManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据解析类
 *
 */
public class GsonUtilsFws {

    public static <T> T jsonToBean(String jsonStr, Class<T> cls, Activity ac) {
        try {
            if (jsonStr != null && !TextUtils.isEmpty(jsonStr)) {
                jsonStr = beforeParse(jsonStr, ac);
                if (jsonStr != null) {
                    Gson gson = new Gson();
                    return gson.fromJson(jsonStr, cls);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String beforeParse(String jsonStr, Activity ac) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // Both fields are required: a missing one throws JSONException, so beforeParse returns
            // null and jsonToBean returns null.
            int state = json.getInt("result");
            String message = json.getString("msg");
            // Only 1 counts as success here; 200 is treated as an error result.
            if (state != 1) {
                if (state == -1) {
                    if (!TextUtils.isEmpty(SPManager.getString(ac, "fws_token", ""))) {
                        YGApplication.showToast(ac, "验证失败，请重新登录！", Toast.LENGTH_SHORT).show();
                        exitCurrentFwsUser(ac);
                    }
                } else {
                    if (message != null && message.length() != 0)
                        YGApplication.showToast(ac, message, Toast.LENGTH_SHORT).show();
                }
            }
            return jsonStr;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void exitCurrentFwsUser(Activity context) {
        // Only the fws token is cleared and the other saved keys stay; the caller is finished once
        // FwsLoginActivity has been started.
        SPManager.saveString(context, "fws_token", "");
        Intent intent = new Intent(context, FwsLoginActivity.class);
        intent.putExtra("exit", true);// 利用intent的putExtra()传递
        context.startActivity(intent);
        context.finish();
    }

    public static <T> T jsonToBean(String jsonStr, Class<T> cls) {
        try {
            if (jsonStr != null && !TextUtils.isEmpty(jsonStr)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonStr, cls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
