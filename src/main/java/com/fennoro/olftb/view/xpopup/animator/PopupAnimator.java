/*
 * Base for the show and dismiss animations of popups. A subclass puts targetView in its starting
 * state in initAnimator, and animateShow and animateDismiss then move it between that state and
 * the shown state. popupAnimation is optional, and fromBottom reads it to choose a direction.
 */
package com.fennoro.olftb.view.xpopup.animator;

import android.view.View;

import com.fennoro.olftb.view.xpopup.enums.PopupAnimation;

/**
 * Description: 弹窗动画的基类，targetView 是做动画的view
 */
public abstract class PopupAnimator {
    /**
     * Duration in milliseconds of every animator here. BasePopupView also waits this long before
     * it changes status.
     */
    public static final int DURATION = 300;
    public View targetView;
    public PopupAnimation popupAnimation;

    public PopupAnimator(View target) {
        this(target, null);
    }

    public PopupAnimator(View target, PopupAnimation popupAnimation) {
        this.targetView = target;
        this.popupAnimation = popupAnimation;
    }

    /**
     * 把view放到动画开始前的位置，显示前调用
     */
    public abstract void initAnimator();

    public abstract void animateShow();

    public abstract void animateDismiss();

    /**
     * 是否从下方出现
     */
    protected boolean fromBottom() {
        // A null popupAnimation returns false, so animators then treat the popup as coming from
        // the top.
        return popupAnimation == PopupAnimation.TranslateFromBottom
                || popupAnimation == PopupAnimation.TranslateAlphaFromBottom
                || popupAnimation == PopupAnimation.ScrollAlphaFromBottom;
    }
}
