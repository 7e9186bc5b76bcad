/*
 * Handles vivo push callbacks. Tapping a notification opens MainActivity with the extra type set
 * to 1, and a new registration id is stored in ThirdPushTokenMgr and bound to the IM account.
 */
package com.fennoro.olftb.imchat.thirdpush;

import android.content.Context;
import android.content.Intent;

import com.fennoro.olftb.MainActivity;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VIVOPushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    private final static String TAG = VIVOPushMessageReceiverImpl.class.getSimpleName();

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        // This is the same launch as the Huawei message handler; the new-task flag is needed when
        // starting from a context that is not an Activity.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("type", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
        // As the Huawei receiver's onToken: store the id, then bind it to IM.
        ThirdPushTokenMgr.getInstance().setThirdPushToken(s);
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
    }
}
