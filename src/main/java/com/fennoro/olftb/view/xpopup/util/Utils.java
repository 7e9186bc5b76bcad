/*
 * Popup helpers that convert dp to pixels, read the window width in pixels, and find the Activity
 * behind a Context.
 */
package com.fennoro.olftb.view.xpopup.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Description: 弹窗用到的工具方法
 */
public class Utils {

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 弹窗挂在Activity的DecorView上，这里找出context背后的Activity
     */
    public static Activity getActivity(Context context) {
        // Follows the getBaseContext chain and returns null once it reaches a non-wrapper without
        // finding an Activity, as happens with the application context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
