package com.fennoro.olftb.view.xpopup.enums;

/**
 * Description: 弹窗的动画方式
 */
public enum PopupAnimation {
    // 平移动画
    TranslateFromTop, TranslateFromBottom,
    // 平移加透明度动画
    TranslateAlphaFromBottom,
    // 从上或从下展开，带透明度
    ScrollAlphaFromTop, ScrollAlphaFromBottom
}
