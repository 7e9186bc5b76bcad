/*
 * Reuses the photo-source menu with the first button relabelled as save and the second hidden, so
 * only save and cancel remain.
 */
package com.fennoro.olftb.view;

import android.app.Activity;
import android.view.View;

/**
 * 长按图片弹出的“保存图片 / 取消”菜单，点保存时回调调用者的监听
 */
public class SavePicPopupWindow extends SelectPicPopupWindow {

    public SavePicPopupWindow(Activity context, View.OnClickListener saveOnClick) {
        super(context, saveOnClick);
        btn_take_photo.setText("保存图片");
        btn_pick_photo.setVisibility(View.GONE);
    }
}
