/*
 * Fades a view in or out with an alpha animation, skipping views that are already in the target
 * state.
 */
package com.fennoro.olftb.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 控件淡入淡出
 */
public class AnimationUtil {

    /**
     * 淡入并显示
     */
    public static void showAnimation(View view, long duration) {
        // A view that is already visible is left alone, so repeated calls do not restart the fade.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    /**
     * 淡出并隐藏（GONE）
     */
    public static void hiddenAnimation(View view, long duration) {
        // Views that are INVISIBLE or GONE are left untouched.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }
}
