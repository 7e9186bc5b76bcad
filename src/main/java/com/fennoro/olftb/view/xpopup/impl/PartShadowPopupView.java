/*
 * A popup attached to an anchor view that fills the whole space above or below the anchor, with
 * the shadow covering only that region. doAttach measures the anchor on screen and picks a side.
 * It sizes and shifts the content container, pins the inner child against the anchor's edge, and
 * records the side in isShowUp. getPopupAnimator then reads isShowUp so the child slides in from
 * the anchor's edge.
 */
package com.fennoro.olftb.view.xpopup.impl;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fennoro.olftb.view.xpopup.animator.PopupAnimator;
import com.fennoro.olftb.view.xpopup.animator.TranslateAlphaAnimator;
import com.fennoro.olftb.view.xpopup.core.AttachPopupView;
import com.fennoro.olftb.view.xpopup.enums.PopupAnimation;

/**
 * Description: Attach的局部阴影
 */
public abstract class PartShadowPopupView extends AttachPopupView {
    public PartShadowPopupView(@NonNull Context context) {
        super(context);
        // Zero offset keeps the content flush against the anchor's top or bottom edge.
        defaultOffsetY =0;
    }

    @Override
    protected void doAttach() {
        if (popupInfo.getAtView() == null) {
            throw new IllegalArgumentException("atView must not be null for PartShadowPopupView！");
        }
        // The shadow animator targets the content container, which is sized below to the region
        // beside the anchor, so only that region is dimmed.
        shadowBgAnimator.targetView = getPopupContentView();
        ViewGroup.LayoutParams params = getPopupContentView().getLayoutParams();
        params.width = getMeasuredWidth();

        // 1. get location of atView
        int[] locations = new int[2];
        popupInfo.getAtView().getLocationOnScreen(locations);
        Rect rect = new Rect(locations[0], locations[1], locations[0] + popupInfo.getAtView().getMeasuredWidth(),
                locations[1] + popupInfo.getAtView().getMeasuredHeight());
        // The side is chosen by comparing the anchor's vertical centre with half of this popup's
        // measured height. Example: height 1000 and anchor top 700, height 100 gives centre 750 >
        // 500, so the popup goes above with height 700.
        if(rect.top + rect.height()/2 > getMeasuredHeight()/2){//在Y轴下半部
            params.height = rect.top;
            isShowUp = true;
            getPopupContentView().setTranslationY(-defaultOffsetY);
            // The container is expected to be a ViewGroup whose first child has FrameLayout
            // params, and the same holds in the else branch.
            View contentView =((ViewGroup)getPopupContentView()).getChildAt(0);

            FrameLayout.LayoutParams lp =(FrameLayout.LayoutParams) contentView.getLayoutParams();
            // BOTTOM gravity keeps the content next to the anchor even though the container spans
            // down from the top.
            lp.gravity =Gravity.BOTTOM;
            contentView.setLayoutParams(lp);
        }else {//在Y轴上半部
            // Example: height 1000 and anchor bottom 200 gives a container 800 tall, shifted down
            // by 200 so it starts at the anchor's bottom.
            params.height = getMeasuredHeight() - rect.bottom;
            isShowUp =false;
            getPopupContentView().setTranslationY(rect.bottom + defaultOffsetY);
            View contentView =((ViewGroup)getPopupContentView()).getChildAt(0);

            FrameLayout.LayoutParams lp =(FrameLayout.LayoutParams) contentView.getLayoutParams();
            lp.gravity =Gravity.TOP;
            contentView.setLayoutParams(lp);
        }
        getPopupContentView().setLayoutParams(params);
        // Tapping anywhere in the container outside the content dismisses the popup.
        attachPopupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        // The first child is animated rather than the container, so the shadowed area stays put
        // while the content slides from the anchor's side.
        return new TranslateAlphaAnimator(((ViewGroup)getPopupContentView()).getChildAt(0), isShowUp? PopupAnimation.TranslateFromBottom: PopupAnimation.TranslateFromTop);
    }
}
