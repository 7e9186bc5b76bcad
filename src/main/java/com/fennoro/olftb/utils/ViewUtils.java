/*
 * Throttles repeat clicks with one timestamp shared across the whole app; a true result means the
 * click may go ahead.
 */
package com.fennoro.olftb.utils;

import android.os.SystemClock;

/**
 * 防止连续点击
 */
public class ViewUtils {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * 距上一次放行的点击已超过 1 秒时返回 true（并记下这次），否则返回 false
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A rejected click leaves the timestamp unchanged. E.g. taps at 5000, 5600 and 6100 ms
        // pass, fail and pass, because 6100 - 5000 >= 1000.
        if (lastClickTime == 0 || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
