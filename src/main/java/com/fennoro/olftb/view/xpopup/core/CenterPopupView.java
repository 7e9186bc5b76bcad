/*
 * Builds a centered popup around a FrameLayout container with a white background and 10dp rounded
 * corners. The container wraps its content and is passed to the base class through addImplView.
 * Its default animator scales and fades the popup content.
 */
package com.fennoro.olftb.view.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.fennoro.olftb.view.xpopup.animator.PopupAnimator;
import com.fennoro.olftb.view.xpopup.animator.ScaleAlphaAnimator;
import com.fennoro.olftb.view.xpopup.util.Utils;

/**
 * Description: 在屏幕中间显示的弹窗，默认白色圆角背景，左右各留出屏幕宽度的7%
 */
public abstract class CenterPopupView extends BasePopupView {
    protected FrameLayout centerPopupContainer;

    public CenterPopupView(@NonNull Context context) {
        super(context);
        centerPopupContainer = new FrameLayout(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(Utils.dp2px(context, 10));
        centerPopupContainer.setBackground(bg);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // The margin is truncated to whole pixels: a 1080 px wide window gives 75.6, which becomes
        // 75 px on each side.
        int margin = (int) (Utils.getWindowWidth(context) * 0.07f);
        params.leftMargin = margin;
        params.rightMargin = margin;
        addImplView(centerPopupContainer, params);
    }

    @Override
    protected PopupAnimator getDefaultAnimator() {
        return new ScaleAlphaAnimator(getPopupContentView(), null);
    }
}
