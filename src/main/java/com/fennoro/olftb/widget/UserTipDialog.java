/*
 * A confirmation dialog fragment with a title, a message and cancel and ensure buttons. The
 * newInstance factories put its texts into the arguments bundle. onCreateDialog reads those
 * arguments and builds an ActionSheet-styled Dialog around layout_clear_dialog. Each button calls
 * the optional OnSureClickListener and then closes the dialog.
 */
package com.fennoro.olftb.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.TextView;

import com.fennoro.olftb.R;

public class UserTipDialog extends DialogFragment {


    OnSureClickListener onSureClickListener;

    /**
     * The fragment framework needs an empty public constructor to re-create the fragment, so texts
     * must be passed through newInstance.
     */
    public UserTipDialog() {
    }

    /**
     * This form stores an empty text, which onCreateDialog treats as "keep the layout's ensure
     * label".
     */
    public static UserTipDialog newInstance(String text, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("title", text);
        bundle.putString("content", content);
        bundle.putString("text", "");
        UserTipDialog avoidOnResultFragment = new UserTipDialog();
        avoidOnResultFragment.setArguments(bundle);
        return avoidOnResultFragment;
    }
    public static UserTipDialog newInstance(String text, String content, String ensure) {
        Bundle bundle = new Bundle();
        bundle.putString("title", text);
        bundle.putString("content", content);
        bundle.putString("text", ensure);
        UserTipDialog avoidOnResultFragment = new UserTipDialog();
        avoidOnResultFragment.setArguments(bundle);
        return avoidOnResultFragment;
    }

    public void setOnSureClickListener(OnSureClickListener onSureClickListener) {
        this.onSureClickListener = onSureClickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater li = LayoutInflater.from(getActivity());
        // Inflates against a throwaway GridLayout with attachToRoot false, so the root's layout
        // params are resolved but the view is not attached to it.
        View v = li.inflate(R.layout.layout_clear_dialog, new GridLayout(getActivity()), false);
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheet);
        String title = getArguments().getString("title");
        TextView tvTitle = v.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        String content = getArguments().getString("content");
        TextView tvContent = v.findViewById(R.id.tv_content);
        tvContent.setText(content);
        String text = getArguments().getString("text");
        TextView ensure = v.findViewById(R.id.ensure);
        // Only a non-empty ensure label replaces the text set in the layout.
        if (!TextUtils.isEmpty(text)) {
            ensure.setText(text);
        }
        View cancel = v.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. Either way the dialog closes: cancel closes it after
                // onCancel, and ensure closes it after onSure.
                if (onSureClickListener != null) {
                    onSureClickListener.onCancel();
                }
                dismiss();
            }
        });
        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSureClickListener != null) {
                    onSureClickListener.onSure();
                }
                dismiss();
            }
        });
        // Touching outside the dialog does not close it, so only the two buttons or the back key
        // can close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(v);
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * Callbacks for the two buttons. Each one runs before the dialog is dismissed.
     */
    public interface OnSureClickListener {
        void onSure();

        void onCancel();
    }
}
