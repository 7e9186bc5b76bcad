/*
 * Contract for building the Intent to launch from an offline push notification.
 */
package com.tencent.qcloud.tim.uikit.base;

import android.content.Intent;

import com.tencent.imsdk.TIMOfflinePushNotification;

public interface INotification {
    Intent launchIntent(TIMOfflinePushNotification notification);
}
