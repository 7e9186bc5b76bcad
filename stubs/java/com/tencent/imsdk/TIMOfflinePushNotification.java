// Stand-in for the Tencent IM SDK's TIMOfflinePushNotification (its native core can't load here): no push service runs here, so none is ever made.
package com.tencent.imsdk;

public class TIMOfflinePushNotification {
}
