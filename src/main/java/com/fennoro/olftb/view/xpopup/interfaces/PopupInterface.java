/*
 * Contract for popups: init with a follow-up action, show/dismiss animations, duration, and
 * content view.
 */
package com.fennoro.olftb.view.xpopup.interfaces;

import android.view.View;

/**
 * Description: 弹窗必须实现的接口
 */
public interface PopupInterface {
    void init(Runnable afterAction);

    void doShowAnimation();

    void doDismissAnimation();

    int getAnimationDuration();

    View getPopupContentView();
}
