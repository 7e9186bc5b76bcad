/*
 * Base for popups. The constructor inflates the layout and wraps it in a focusable PopupWindow
 * with a transparent background that closes on outside touches. It then calls initView and then
 * initEvent.
 */
package com.fennoro.olftb.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 通用弹窗基类：加载 layoutId 作为内容，子类在 initView、initEvent 里找控件、设监听
 */
public abstract class CommonPopupWindow {
    protected Context context;
    protected View contentView;
    protected PopupWindow mInstance;

    public CommonPopupWindow(Context context, int layoutId, int width, int height) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
        mInstance = new PopupWindow(contentView, width, height, true);
        // A background drawable lets outside touches and the back key dismiss the popup on older
        // platform versions.
        mInstance.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mInstance.setOutsideTouchable(true);
        // These run from the base constructor, before the subclass's own field initializers and
        // constructor body, so subclass fields are still unset inside them.
        initView();
        initEvent();
    }

    protected abstract void initView();

    protected abstract void initEvent();

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return mInstance;
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        mInstance.showAsDropDown(anchor, xoff, yoff);
    }
}
