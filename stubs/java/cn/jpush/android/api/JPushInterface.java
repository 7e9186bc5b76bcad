// Stand-in for the JPush SDK's JPushInterface (push service): this device is never registered with the service, so it has no registration id.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** 自定义消息内容 */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** 通知内容 */
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    /** 附加字段, JSON */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** Empty: no push service has registered this device. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /** Removes this app's notifications from the status bar. */
    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
