/*
 * Four lifecycle states a popup moves through while showing and dismissing.
 */
package com.fennoro.olftb.view.xpopup.enums;

/**
 * Description: 弹窗的状态
 */
public enum PopupStatus {
    Show, Showing, Dismiss, Dismissing
}
