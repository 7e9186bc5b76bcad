/*
 * Places a popup's content next to an anchor view held in PopupInfo. Once BasePopupView has a
 * size, it calls onLaidOut, which reads the anchor's screen rectangle and moves the content with
 * translations. The content goes below the anchor unless it fits only above. The isShowUp flag set
 * there then picks the direction of the default animator, so doAttach has to run before
 * getDefaultAnimator.
 */
package com.fennoro.olftb.view.xpopup.core;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.fennoro.olftb.view.xpopup.animator.PopupAnimator;
import com.fennoro.olftb.view.xpopup.animator.ScrollScaleAnimator;
import com.fennoro.olftb.view.xpopup.enums.PopupAnimation;
import com.fennoro.olftb.view.xpopup.util.Utils;

/**
 * Description: 依附于某个view显示的弹窗（XPopup.atView），下方放得下时显示在view下方，否则在上方
 */
public abstract class AttachPopupView extends BasePopupView {
    /**
     * The container added as child 0, which getPopupContentView returns. It is wrap_content, so
     * its measured size is the size of the content.
     */
    protected FrameLayout attachPopupContainer;
    protected int defaultOffsetY;
    protected boolean isShowUp;

    public AttachPopupView(@NonNull Context context) {
        super(context);
        // A 4dp gap between the anchor and the popup.
        defaultOffsetY = Utils.dp2px(context, 4);
        attachPopupContainer = new FrameLayout(context);
        addImplView(attachPopupContainer, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLaidOut() {
        doAttach();
    }

    /**
     * 根据atView在屏幕上的位置摆放内容
     */
    protected void doAttach() {
        if (popupInfo.getAtView() == null) {
            throw new IllegalArgumentException("atView must not be null for AttachPopupView！");
        }
        int[] locations = new int[2];
        popupInfo.getAtView().getLocationOnScreen(locations);
        Rect rect = new Rect(locations[0], locations[1], locations[0] + popupInfo.getAtView().getMeasuredWidth(),
                locations[1] + popupInfo.getAtView().getMeasuredHeight());
        int contentWidth = getPopupContentView().getMeasuredWidth();
        int contentHeight = getPopupContentView().getMeasuredHeight();
        // 下方放不下且上方放得下时向上显示
        isShowUp = rect.bottom + defaultOffsetY + contentHeight > getMeasuredHeight() && rect.top - defaultOffsetY - contentHeight >= 0;
        // 靠右的view，内容右对齐；否则左对齐，并且不超出屏幕
        float x = rect.centerX() > getMeasuredWidth() / 2 ? rect.right - contentWidth : rect.left;
        // Clamped so the content stays within the popup's width. Content wider than the popup ends
        // up at 0, because max(0, negative) = 0.
        x = Math.max(0, Math.min(x, getMeasuredWidth() - contentWidth));
        getPopupContentView().setTranslationX(x);
        // Above the anchor, the content's bottom sits one gap above the anchor's top. Below it,
        // the content's top sits one gap below the anchor's bottom.
        getPopupContentView().setTranslationY(isShowUp ? rect.top - defaultOffsetY - contentHeight : rect.bottom + defaultOffsetY);
    }

    @Override
    protected PopupAnimator getDefaultAnimator() {
        // The roll grows away from the anchor: popups shown above unroll from their bottom edge,
        // and popups shown below unroll from their top edge.
        return new ScrollScaleAnimator(getPopupContentView(), isShowUp ? PopupAnimation.ScrollAlphaFromBottom : PopupAnimation.ScrollAlphaFromTop);
    }
}
