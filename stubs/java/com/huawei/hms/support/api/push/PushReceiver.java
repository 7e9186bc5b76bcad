// Stand-in for the Huawei HMS push SDK's PushReceiver (push service): a broadcast receiver that hands a "token" extra to onToken and a "msg" byte[] extra to onPushMsg.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_MSG = "msg";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String token = intent.getStringExtra(EXTRA_TOKEN);
        if (token != null) {
            onToken(context, token, extras);
        }
        byte[] msg = intent.getByteArrayExtra(EXTRA_MSG);
        if (msg != null) {
            onPushMsg(context, msg, extras);
        }
    }

    /**
     * @return whether the message was handled
     */
    public abstract boolean onPushMsg(Context context, byte[] msg, Bundle bundle);

    public abstract void onToken(Context context, String token, Bundle bundle);
}
