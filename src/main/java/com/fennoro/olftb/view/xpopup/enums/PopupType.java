/*
 * Popup placement kinds: centered, bottom-anchored, or attached beside a view.
 */
package com.fennoro.olftb.view.xpopup.enums;

/**
 * Description: 弹窗的类型
 */
public enum PopupType {
    Center, Bottom, AttachView
}
