/*
 * One-button notice dialog: setTipContent sets the message, and tapping confirm calls the optional
 * SureListen and then closes the dialog.
 */
package com.fennoro.olftb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.fennoro.olftb.R;

public class TipDialog extends Dialog {
    TextView tvTip;
    SureListen sureListen;

    public TipDialog(@NonNull Context context) {
        // Theme 0 selects the default dialog theme.
        this(context, 0);
    }

    public TipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_tip);
        tvTip = findViewById(R.id.tv_tip);
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed whether or not a listener is set, and only after the
                // listener has run.
                if (sureListen != null){
                    sureListen.sure();
                }
                dismiss();
            }
        });
    }

    public void setTipContent(String content) {
        tvTip.setText(content);
    }

    public void setSureListen(SureListen listen) {
        this.sureListen = listen;
    }

    public interface SureListen {
        void sure();
    }
}
