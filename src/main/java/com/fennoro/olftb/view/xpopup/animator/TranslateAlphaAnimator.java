/*
 * Slides the target in from one view height below or above while fading it in, and slides it back
 * out on dismiss. initAnimator records the current translationY as the resting position. It
 * therefore has to run before each show and after any translation the popup sets to place its
 * content.
 */
package com.fennoro.olftb.view.xpopup.animator;

import android.view.View;

import com.fennoro.olftb.view.xpopup.enums.PopupAnimation;

/**
 * Description: 从上方或下方平移进入，带透明度；平移是在view当前translationY的基础上做的
 */
public class TranslateAlphaAnimator extends PopupAnimator {
    private float startTranslationY;
    private float endTranslationY;

    public TranslateAlphaAnimator(View target, PopupAnimation popupAnimation) {
        super(target, popupAnimation);
    }

    @Override
    public void initAnimator() {
        endTranslationY = targetView.getTranslationY();
        int height = targetView.getMeasuredHeight();
        // Before layout the height is 0, so a third of the screen height is used as the slide
        // distance instead. A 1920px screen, for example, slides 640px.
        if (height == 0) height = targetView.getResources().getDisplayMetrics().heightPixels / 3;
        // Coming from below starts further down, at a larger translationY, and coming from above
        // starts higher up.
        startTranslationY = fromBottom() ? endTranslationY + height : endTranslationY - height;
        targetView.setTranslationY(startTranslationY);
        targetView.setAlpha(0f);
    }

    @Override
    public void animateShow() {
        targetView.animate().translationY(endTranslationY).alpha(1f).setDuration(DURATION).start();
    }

    @Override
    public void animateDismiss() {
        // Back at the end position once hidden, so the next show's animator reads it as its end.
        targetView.animate().translationY(startTranslationY).alpha(0f).setDuration(DURATION)
                .withEndAction(() -> targetView.setTranslationY(endTranslationY)).start();
    }
}
