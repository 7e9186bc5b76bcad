/*
 * Wraps ActionSheet.showSheet with type 0, then puts the caller's text into the title and content
 * views of the returned dialog.
 */
package com.fennoro.olftb.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.view.adeletewidget.ActionSheet;

/**
 * 底部确认菜单：标题、确定项和取消项。用 ActionSheet 的菜单，标题和确定项的文字由调用者给出，
 * 空字符串时保留布局里的文字。点确定回调 onClick(0)，点取消回调 onClick(1)
 */
public class ActionDialog {

    /**
     * Only the static showSheet is meant to be used; no instances are made.
     */
    private ActionDialog() {
    }

    public static Dialog showSheet(Context context, OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener, String title, String content) {
        Dialog dlg = ActionSheet.showSheet(context, actionSheetSelected, cancelListener, 0);
        // The type 0 sheet layout must contain views with the ids title and content.
        TextView titleView = (TextView) dlg.findViewById(R.id.title);
        TextView contentView = (TextView) dlg.findViewById(R.id.content);
        // Null or empty text leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) titleView.setText(title);
        if (!TextUtils.isEmpty(content)) contentView.setText(content);
        return dlg;
    }

    /**
     * 和 ActionSheet 的回调是同一种：whichButton 0 是确定，1 是取消
     */
    public interface OnActionSheetSelected extends ActionSheet.OnActionSheetSelected {
    }
}
