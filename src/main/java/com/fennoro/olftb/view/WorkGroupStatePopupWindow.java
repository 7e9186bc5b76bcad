/*
 * Builds a state-choice popup on the view that SelectPicPopupWindow keeps in mMenuView, and sends
 * clicks on all three items to the caller's single listener. The item that matches the current
 * state string turns orange. Any other state, including null, leaves both items in their layout
 * colour, because equals is called on the literal.
 */
package com.fennoro.olftb.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fennoro.olftb.R;

/**
 * 工作组状态菜单：“进行中”（R.id.tv_working）、“已完成”（R.id.tv_finish）、取消（R.id.tv_cancle），
 * 当前状态（"working" 或 "finish"）的那一项标成橙色。三项的点击都交给调用者
 */
public class WorkGroupStatePopupWindow extends SelectPicPopupWindow {

    public WorkGroupStatePopupWindow(Activity context, View.OnClickListener itemsOnClick, String state) {
        super(context, itemsOnClick, R.layout.workgroup_state_popup);
        TextView working = (TextView) mMenuView.findViewById(R.id.tv_working);
        TextView finish = (TextView) mMenuView.findViewById(R.id.tv_finish);
        working.setOnClickListener(itemsOnClick);
        finish.setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.tv_cancle).setOnClickListener(itemsOnClick);
        if ("working".equals(state)) working.setTextColor(Color.parseColor("#FF8A00"));
        else if ("finish".equals(state)) finish.setTextColor(Color.parseColor("#FF8A00"));
    }
}
