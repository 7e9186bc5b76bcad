/*
 * Reports connectivity from the active network. isNetWork is true for any nonzero code that
 * isNetworkAvailable returns.
 */
package com.fennoro.olftb.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtil {

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetWork(Context context) {
        // Code 3, an unrecognised connected network type, also counts as available.
        return isNetworkAvailable(context) != 0;
    }

    /**
     * 当前网络类型：0 无网络，1 WIFI，2 移动网络，3 其他
     */
    public static int isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return 0;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, gives 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            // Any connected type other than Wi-Fi or mobile, such as Ethernet, maps to 3.
            default:
                return 3;
        }
    }
}
