/*
 * Fades the popup's full-screen background between a transparent start colour and shadowBgColor.
 * Both directions run a 0-to-1 animator and blend its fraction between the two colours. Changing
 * either public colour before an animation starts takes effect in that animation.
 */
package com.fennoro.olftb.view.xpopup.animator;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

/**
 * Description: 背景阴影的渐变动画
 */
public class ShadowBgAnimator extends PopupAnimator {
    /**
     * One shared evaluator that blends the two colours channel by channel, alpha included.
     */
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    public int startColor = Color.TRANSPARENT;
    public int shadowBgColor = Color.parseColor("#7F000000");

    public ShadowBgAnimator(View target) {
        super(target);
    }

    @Override
    public void initAnimator() {
        targetView.setBackgroundColor(startColor);
    }

    @Override
    public void animateShow() {
        animate(startColor, shadowBgColor);
    }

    @Override
    public void animateDismiss() {
        animate(shadowBgColor, startColor);
    }

    private void animate(final int from, final int to) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Uses the animated fraction, so the blend follows the animator's interpolation
                // rather than moving linearly in time.
                targetView.setBackgroundColor((Integer) argbEvaluator.evaluate(animation.getAnimatedFraction(), from, to));
            }
        });
        animator.setDuration(DURATION).start();
    }
}
