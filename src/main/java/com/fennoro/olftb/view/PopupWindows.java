/*
 * Builds a popup that fills the screen with the item_popupwindows layout and shows it at the
 * bottom of the parent's window as soon as it is constructed. There is no click wiring here:
 * callers fetch the buttons from getContentView() after construction and attach their own
 * listeners.
 */
package com.fennoro.olftb.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fennoro.olftb.R;

/**
 * 选择图片来源的弹窗（拍照、相册、取消），创建后就在 parent 所在窗口底部显示；
 * 按钮的点击由调用者通过 getContentView() 取出按钮后自己设置
 */
public class PopupWindows extends PopupWindow {

    public PopupWindows(Context context, View parent) {
        super(context);
        View view = View.inflate(context, R.layout.item_popupwindows, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Sets a non-null transparent background together with focusable and outside-touchable, so
        // the popup can take key and touch events and close on outside touches.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Runs after showAtLocation, so the width, height and flags set above apply to the window
        // that is already showing.
        update();
    }
}
