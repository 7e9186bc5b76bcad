/*
 * Fades the target in while scaling it from 0.85 to full size, and reverses this on dismiss. The
 * pivot is set in a posted runnable so that it uses the measured size after layout. It is the
 * bottom edge for animations from below, the top edge for any other given animation, and the
 * centre when no animation is given.
 */
package com.fennoro.olftb.view.xpopup.animator;

import android.view.View;

import com.fennoro.olftb.view.xpopup.enums.PopupAnimation;

/**
 * Description: 缩放加透明度动画，缩放中心由动画方向决定（从下方：底部中点，从上方：顶部中点，否则居中）
 */
public class ScaleAlphaAnimator extends PopupAnimator {

    public ScaleAlphaAnimator(View target, PopupAnimation popupAnimation) {
        super(target, popupAnimation);
    }

    @Override
    public void initAnimator() {
        targetView.setAlpha(0f);
        targetView.setScaleX(0.85f);
        targetView.setScaleY(0.85f);
        // Posted so that the pivot reads the measured width and height once layout has run.
        targetView.post(new Runnable() {
            @Override
            public void run() {
                targetView.setPivotX(targetView.getMeasuredWidth() / 2f);
                if (popupAnimation == null) {
                    targetView.setPivotY(targetView.getMeasuredHeight() / 2f);
                } else {
                    targetView.setPivotY(fromBottom() ? targetView.getMeasuredHeight() : 0);
                }
            }
        });
    }

    @Override
    public void animateShow() {
        targetView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(DURATION).start();
    }

    @Override
    public void animateDismiss() {
        targetView.animate().scaleX(0.85f).scaleY(0.85f).alpha(0f).setDuration(DURATION).start();
    }
}
