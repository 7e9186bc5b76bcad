/*
 * Builds a full-width popup anchored to the bottom of the screen. The subclass content sits in a
 * FrameLayout that is handed to the base class through addImplView. After layout, onLaidOut limits
 * the container's height when a subclass returns a positive getMaxHeight. The default animator
 * slides the popup content in from the bottom.
 */
package com.fennoro.olftb.view.xpopup.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fennoro.olftb.view.xpopup.animator.PopupAnimator;
import com.fennoro.olftb.view.xpopup.animator.TranslateAlphaAnimator;
import com.fennoro.olftb.view.xpopup.enums.PopupAnimation;

/**
 * Description: 从屏幕底部弹出的弹窗，宽度铺满
 */
public abstract class BottomPopupView extends BasePopupView {
    protected FrameLayout bottomPopupContainer;

    public BottomPopupView(@NonNull Context context) {
        super(context);
        bottomPopupContainer = new FrameLayout(context);
        // MATCH_PARENT width with WRAP_CONTENT height and Gravity.BOTTOM makes the container span
        // the screen and rest on its bottom edge at its natural height.
        addImplView(bottomPopupContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * 最大高度，0表示不限制
     */
    protected int getMaxHeight() {
        return 0;
    }

    @Override
    protected void onLaidOut() {
        int maxHeight = getMaxHeight();
        // Only a positive maximum below the measured height changes anything; a negative value
        // also means no limit. For example, a maximum of 800 with a measured 1200 fixes the height
        // at 800, while a measured 600 keeps WRAP_CONTENT.
        if (maxHeight > 0 && bottomPopupContainer.getMeasuredHeight() > maxHeight) {
            ViewGroup.LayoutParams params = bottomPopupContainer.getLayoutParams();
            params.height = maxHeight;
            bottomPopupContainer.setLayoutParams(params);
        }
    }

    @Override
    protected PopupAnimator getDefaultAnimator() {
        return new TranslateAlphaAnimator(getPopupContentView(), PopupAnimation.TranslateFromBottom);
    }
}
