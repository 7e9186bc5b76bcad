/*
 * Notebook settings menu: the first button is relabelled for renaming and the second is hidden,
 * leaving rename and cancel.
 */
package com.fennoro.olftb.view;

import android.app.Activity;
import android.view.View;

/**
 * 笔记本设置菜单：只有“修改笔记本名称”（id R.id.btn_take_photo）和取消
 */
public class SelectSetPoupWindow extends SelectPicPopupWindow {

    public SelectSetPoupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick);
        btn_take_photo.setText("修改笔记本名称");
        btn_pick_photo.setVisibility(View.GONE);
    }
}
