/*
 * Builds a loading dialog entirely in code: Builder.create makes the dialog, lays out a rounded
 * translucent panel with a spinner above one line of text, then sets up its window and how it can
 * be cancelled. The dialog comes back unshown, so the caller still has to call show(). Each create
 * call builds a new dialog with new views.
 */
package com.fennoro.olftb.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的对话框：深色圆角框里一个转圈和“加载中...”。点外面不会关闭，返回键可以关闭
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * Text placed under the spinner by create.
         */
        private String message = "加载中...";

        public Builder(Context context) {
            this.context = context;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            // Must come before setContentView, because window features can only be requested
            // before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Sizes below are in dp turned into pixels by this factor, e.g. at density 3 the 20 dp
            // padding becomes 60 px.
            float density = context.getResources().getDisplayMetrics().density;

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            int padding = (int) (20 * density);
            layout.setPadding(padding, padding, padding, padding);
            layout.setMinimumWidth((int) (110 * density));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#CC000000"));
            bg.setCornerRadius(8 * density);
            layout.setBackground(bg);

            ProgressBar progressBar = new ProgressBar(context);
            layout.addView(progressBar, new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density)));
            TextView textView = new TextView(context);
            textView.setText(message);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = (int) (10 * density);
            layout.addView(textView, textParams);

            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background shows only the rounded panel instead of the
                // default dialog frame; the dim behind it is kept light at 0.2.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setDimAmount(0.2f);
            }
            // The back key cancels the dialog, but a touch outside the panel does not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
