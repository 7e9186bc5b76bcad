/*
 * Notes-detail menu built on its own layout; the forward and delete items are wired to the
 * caller's listener in addition to whatever the base wiring finds.
 */
package com.fennoro.olftb.view;

import android.app.Activity;
import android.view.View;

import com.fennoro.olftb.R;

/**
 * 笔记详情的更多菜单：“转发到专栏”（R.id.share_shequ）、“删除笔记”（R.id.share_delect）和取消
 */
public class SelectNotesPopupWindow extends SelectPicPopupWindow {

    public SelectNotesPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick, R.layout.select_notes_popup);
        mMenuView.findViewById(R.id.share_shequ).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.share_delect).setOnClickListener(itemsOnClick);
    }
}
