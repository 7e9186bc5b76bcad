/*
 * Pops up a full-screen leave-type chooser. The constructor inflates the layout and sends clicks
 * from every type view, and from the surrounding container, to the single onClick. Choosing a type
 * copies that view's text into the TextView given at construction, and every click ends with
 * dismiss.
 */
package com.fennoro.olftb.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennoro.olftb.R;

/**
 * 请假类型选择弹窗：全屏，点选一项后把类型名写入构造时传入的 TextView 并关闭；点空白处只关闭。
 */
public class LeaveTypePopupWindow extends PopupWindow implements OnClickListener {

    /**
     * Each of these nine ids must exist in the inflated layout, or findViewById returns null and
     * the constructor throws.
     */
    private static final int[] TYPE_IDS = {R.id.type_thingLeave, R.id.type_sickLeave, R.id.type_yearLeave,
            R.id.type_nomulLeave, R.id.type_maryLeave, R.id.type_chanLeave, R.id.type_peichanLeave,
            R.id.type_footLeave, R.id.type_otherLeave};

    private TextView tv;

    public LeaveTypePopupWindow(Activity context, TextView text) {
        super(context);
        this.tv = text;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.leave_type_layout, null);
        for (int id : TYPE_IDS) {
            menuView.findViewById(id).setOnClickListener(this);
        }
        // The container's listener makes a tap on empty space close the popup.
        menuView.findViewById(R.id.srollView_item).setOnClickListener(this);
        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // 半透明背景，点返回键或外部可关闭
        this.setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    @Override
    public void onClick(View v) {
        // The container is excluded by id, so a blank-area tap leaves tv unchanged. Views that are
        // not TextViews only dismiss.
        if (v instanceof TextView && v.getId() != R.id.srollView_item) {
            tv.setText(((TextView) v).getText());
        }
        dismiss();
    }
}
