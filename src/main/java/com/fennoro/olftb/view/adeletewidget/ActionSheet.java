/*
 * Builds and shows a dialog anchored to the bottom of the window with a content button and a
 * cancel button, reports which one was tapped to a callback and then dismisses itself. Style 1
 * fills in exit-confirmation texts; any other style keeps the texts from the layout. The shown
 * dialog is returned so the caller can dismiss it.
 */
package com.fennoro.olftb.view.adeletewidget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoro.olftb.R;

public class ActionSheet {

    /**
     * Static, so they hold the views of the most recently built sheet; each call overwrites them.
     */
    private static TextView title;
    private static TextView content;

    private ActionSheet() {

    }

    public static Dialog showSheet(final Context context, final OnActionSheetSelected actionSheetSelected,
                                   final DialogInterface.OnCancelListener cancelListener, int style) {

        final Dialog dlg = new Dialog(context, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //提示窗
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.actionsheet, null);
        title = (TextView) layout.findViewById(R.id.title);
        content = (TextView) layout.findViewById(R.id.content);

        if (style == 1) {
            title.setText("确定要退出？");
            content.setText("退出");
        }

        layout.setMinimumWidth(10000);
        // The same view as content, so the style 1 text labels this button.
        TextView tv1 = (TextView) layout.findViewById(R.id.content); //退出
        TextView tv2 = (TextView) layout.findViewById(R.id.cancel);//取消

        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 means the content button and 1 means cancel; the callback runs before
                // the dialog closes.
                actionSheetSelected.onClick(0);
                dlg.dismiss();
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetSelected.onClick(1);
                dlg.dismiss();
            }
        });



        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        final int cMakeBottom = -1000;
        lp.y = cMakeBottom;
        // Bottom gravity pins the dialog to the lower edge of the window.
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        // Outside taps do not close it, so the cancel listener fires only through other cancel
        // paths such as the back key.
        dlg.setCanceledOnTouchOutside(false);

        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }

        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }

    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

}
