package com.fennoro.olftb.view.xpopup.interfaces;

/**
 * Description: 显示和隐藏的回调，可以快速实现对应的方法，不用重写BasePopupView中的show和dismiss
 */
public interface XPopupCallback {
    /**
     * 弹窗显示的回调
     */
    void onShow();

    /**
     * 弹窗隐藏的回调
     */
    void onDismiss();
}
