/*
 * Parses JSON responses into objects with Gson after checking the server's status fields. The
 * three-argument jsonToBean first runs beforeParse, which toasts "msg" for an error result. For
 * result -2 with a saved token, it instead toasts a login failure and calls exitCurrentUser to
 * clear the stored session and open the login screen. Mapping still goes ahead after these
 * reactions. Null comes back only for empty, non-JSON or unmappable input. The two-argument
 * jsonToBean skips every check.
 */
package com.fennoro.olftb.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.MessageLoginActivity;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.MyLog;
import com.fennoro.olftb.manager.SPManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据解析类
 *
 */
public class GsonUtils {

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
            String message = "";
            int state = 1;
            try {
                // A missing field keeps its default: no "result" means state 1 and no toast, and a
                // body without "msg" leaves message empty.
                state = json.getInt("result");
                message = json.getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Both 1 and 200 count as success.
            if (state != 1 && state != 200) {
                if (state == -2) {
                    // Logout runs only while a token is saved, so a -2 that arrives after the
                    // token has been cleared does nothing.
                    if (!TextUtils.isEmpty(SPManager.getString(ac, "token", ""))) {
                        YGApplication.showToast(ac, "用户验证失败，请重新登录！", Toast.LENGTH_SHORT).show();
                        exitCurrentUser(ac);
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

    public static void exitCurrentUser(Activity context) {

        Log.i("devlog","Yes, I login it");
        AppManager mAppManager = AppManager.getAppManager();
        // Saved keys are cleared after every activity is finished and before the login screen
        // starts, so that screen opens with no saved session.
        mAppManager.finishAllActivity();
        SPManager.saveString(context, "token", "");
        SPManager.saveString(context, "name", "");
        SPManager.saveString(context, "head", "");
        SPManager.saveString(context, "password", "");
        SPManager.saveString(context, "identifier", "");
        SPManager.saveString(context, "userSig", "");
        SPManager.saveLong(context, "userSig_expired", 0);
        Intent intent = new Intent(context, MessageLoginActivity.class);
        intent.putExtra("exit", true);// 利用intent的putExtra()传递
        context.startActivity(intent);
        context.finish();
        MyLog.e("activity", "finish");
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
