/*
 * Reuses the photo-source menu for the save-draft choice. It only relabels the two buttons, so the
 * caller tells the choices apart by the btn_take_photo and btn_pick_photo ids. show() anchors the
 * menu at the bottom centre of the parent's window.
 */
package com.fennoro.olftb.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

/**
 * 退出编辑时的“保存到草稿箱 / 不保存，删除草稿 / 取消”菜单，
 * 两个选项的 id 是 R.id.btn_take_photo 和 R.id.btn_pick_photo
 */
public class SaveDraftPopupWindow extends SelectPicPopupWindow {

    public SaveDraftPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick);
        btn_take_photo.setText("保存到草稿箱");
        btn_pick_photo.setText("不保存，删除草稿");
    }

    /**
     * 在 parent 所在窗口的底部显示
     */
    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
