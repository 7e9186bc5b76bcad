/*
 * Gender menu with its own layout; the man and woman items both go to the caller's listener, which
 * tells them apart by view id.
 */
package com.fennoro.olftb.view;

import android.app.Activity;
import android.view.View;

import com.fennoro.olftb.R;

/**
 * 选择性别：“男”（R.id.man_tv）、“女”（R.id.wom_tv）和取消
 */
public class SelectSexPopupWindow extends SelectPicPopupWindow {

    public SelectSexPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick, R.layout.select_sex_popup);
        mMenuView.findViewById(R.id.man_tv).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.wom_tv).setOnClickListener(itemsOnClick);
    }
}
