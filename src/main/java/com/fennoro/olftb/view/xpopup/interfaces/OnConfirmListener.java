/*
 * Argument-free callback fired when a popup's confirm action is tapped.
 */
package com.fennoro.olftb.view.xpopup.interfaces;

/**
 * Description: 点击确定按钮的回调
 */
public interface OnConfirmListener {
    void onConfirm();
}
