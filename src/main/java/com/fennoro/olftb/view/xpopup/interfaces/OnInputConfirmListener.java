/*
 * Callback receiving the entered text when an input popup is confirmed.
 */
package com.fennoro.olftb.view.xpopup.interfaces;

/**
 * Description: 输入框结果输入完毕确认的回调
 */
public interface OnInputConfirmListener {
    void onConfirm(String text);
}
