/*
 * Unrolls the target vertically from zero height to full height while fading it in, and rolls it
 * back on dismiss. Pivot X is the centre. Pivot Y is the bottom edge for animations from below and
 * otherwise the top edge, including when popupAnimation is null, so the view grows away from that
 * edge.
 */
package com.fennoro.olftb.view.xpopup.animator;

import android.view.View;

import com.fennoro.olftb.view.xpopup.enums.PopupAnimation;

/**
 * Description: 像卷帘一样从上边或下边展开，带透明度
 */
public class ScrollScaleAnimator extends PopupAnimator {

    public ScrollScaleAnimator(View target, PopupAnimation popupAnimation) {
        super(target, popupAnimation);
    }

    @Override
    public void initAnimator() {
        targetView.setAlpha(0f);
        targetView.setScaleY(0f);
        // Posted because the measured size is known only after layout.
        targetView.post(new Runnable() {
            @Override
            public void run() {
                targetView.setPivotX(targetView.getMeasuredWidth() / 2f);
                targetView.setPivotY(fromBottom() ? targetView.getMeasuredHeight() : 0);
            }
        });
    }

    @Override
    public void animateShow() {
        targetView.animate().scaleY(1f).alpha(1f).setDuration(DURATION).start();
    }

    @Override
    public void animateDismiss() {
        targetView.animate().scaleY(0f).alpha(0f).setDuration(DURATION).start();
    }
}
