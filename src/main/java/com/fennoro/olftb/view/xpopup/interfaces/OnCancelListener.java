/*
 * Argument-free callback fired when a popup's cancel action is tapped.
 */
package com.fennoro.olftb.view.xpopup.interfaces;

/**
 * Description: 点击取消按钮的回调
 */
public interface OnCancelListener {
    void onCancel();
}
