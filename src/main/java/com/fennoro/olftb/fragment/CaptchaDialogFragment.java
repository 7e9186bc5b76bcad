/*
 * Shows a captcha view in a dialog that touches outside cannot close, then passes its success time
 * or failure to the listener and dismisses itself.
 */
package com.fennoro.olftb.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;

import com.fennoro.olftb.R;
import com.fennoro.olftb.view.captcha.Captcha;

public class CaptchaDialogFragment extends DialogFragment {
    private Captcha.CaptchaListener mListener;

    /**
     * Set this before the dialog is created, because onCreateDialog reads it only there. With no
     * listener, the captcha gets none and the dialog does not dismiss itself on a result.
     */
    public void setListener(Captcha.CaptchaListener mListener) {
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        GridLayout gridLayout = new GridLayout(getActivity());
        // The GridLayout only supplies layout parameters for inflation; the view is not attached
        // to it.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_captch, gridLayout, false);
        Captcha captcha = (Captcha) contentView.findViewById(R.id.Captcha);
        if (mListener != null) {
            // The wrapper forwards each result, including the time on success, before closing the
            // dialog.
            captcha.setListener(new Captcha.CaptchaListener() {
                @Override
                public void onAccess(long time) {
                    mListener.onAccess(time);
                    dismiss();
                }

                @Override
                public void onFailed() {
                    mListener.onFailed();
                    dismiss();
                }
            });
        }
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheet);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView);
        return dialog;
    }

}
