/*
 * Vibrates the device once for the given milliseconds through the system Vibrator service, and
 * does nothing when the service is unavailable.
 */
package com.fennoro.olftb.utils;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * 手机震动（需要 VIBRATE 权限）
 */
public class VibratorUtil {

    /**
     * 震动 milliseconds 毫秒
     */
    public static void Vibrate(final Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        if (vib != null) {
            vib.vibrate(milliseconds);
        }
    }
}
