/*
 * Sets a window's alpha and switches FLAG_DIM_BEHIND: exactly 1 clears the dim flag, and any other
 * value adds it.
 */
package com.fennoro.olftb.utils;

import android.view.Window;
import android.view.WindowManager;

/**
 * 窗口透明度：弹出框显示时把背景调暗，关闭后恢复为 1
 */
public class WindowUtils {

    public static void backgroundAlpha(Window window, float bgAlpha) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1f) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The changed alpha takes effect only once the attributes are written back here.
        window.setAttributes(lp);
    }
}
