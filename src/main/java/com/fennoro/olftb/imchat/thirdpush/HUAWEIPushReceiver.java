/*
 * Receives Huawei push callbacks. A token callback stores the new token in ThirdPushTokenMgr and
 * asks it to bind the token to the IM account. A pushed message opens MainActivity with the extra
 * type set to 1, and any exception is caught and printed.
 */
package com.fennoro.olftb.imchat.thirdpush;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.fennoro.olftb.MainActivity;

import java.nio.charset.StandardCharsets;

public class HUAWEIPushReceiver extends PushReceiver {

    private final static String TAG = HUAWEIPushReceiver.class.getSimpleName();

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String content;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                content = new String(msg, StandardCharsets.UTF_8);
            }
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("type", 1);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        // The token must be stored first, because setPushTokenToTIM reads it back from the shared
        // manager.
        ThirdPushTokenMgr.getInstance().setThirdPushToken(token);
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
    }
}
