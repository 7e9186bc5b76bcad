/*
 * Holds one popup's settings as public fields. The shadow background, back-press dismissal and
 * outside-touch dismissal start on, while atView and popupAnimation start null.
 */
package com.fennoro.olftb.view.xpopup.core;

import android.view.View;

import com.fennoro.olftb.view.xpopup.enums.PopupAnimation;

/**
 * Description: 弹窗的配置，由XPopup设置
 */
public class PopupInfo {
    public View atView;                       // 依附的view，Attach弹窗必须有
    public boolean hasShadowBg = true;        // 是否有半透明的背景
    public PopupAnimation popupAnimation;     // 指定的动画，为null时用弹窗自己的动画
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;

    public View getAtView() {
        return atView;
    }
}
