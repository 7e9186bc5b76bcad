// Stand-in for the pickerview library's BasePickerView (not served by any registry): a bottom dialog with cancel/submit bar and wheels.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fennoro.olftb.R;

/**
 * The wheels here are the platform's NumberPicker widgets, with unit labels added as separate
 * TextViews beside them, unlike the library, which draws its own WheelView widgets.
 */
public abstract class BasePickerView {

    protected final Context context;
    protected final LinearLayout wheels;
    private final View contentView;
    private final Dialog dialog;

    public BasePickerView(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.pickerview_dialog, null);
        wheels = contentView.findViewById(R.id.pickerWheels);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        contentView.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        contentView.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            onSubmit();
            dismiss();
        });
    }

    /** Reports the values on the wheels to the listener. */
    protected abstract void onSubmit();

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void setTitle(String title) {
        ((TextView) contentView.findViewById(R.id.pickerTitle)).setText(title);
    }

    public void setCancelText(String text) {
        ((Button) contentView.findViewById(R.id.btnCancel)).setText(text);
    }

    public void setSubmitText(String text) {
        ((Button) contentView.findViewById(R.id.btnSubmit)).setText(text);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** A wheel added to the row, with an optional unit label after it. */
    protected NumberPicker addWheel(String label) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(picker);
        if (label != null) {
            TextView unit = new TextView(context);
            unit.setText(label);
            unit.setPadding(4, 0, 12, 0);
            wheels.addView(unit);
        }
        return picker;
    }
}
