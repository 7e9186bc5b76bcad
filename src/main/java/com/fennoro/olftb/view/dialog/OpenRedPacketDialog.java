/*
 * Dialog whose open area, when tapped, notifies an optional OpenListener and then closes itself;
 * the listener is supplied separately through setListener.
 */
package com.fennoro.olftb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.fennoro.olftb.R;

public class OpenRedPacketDialog extends Dialog implements View.OnClickListener {
    TextView tvMessage;
    View openView;

    public OpenRedPacketDialog(@NonNull Context context) {
        // Theme 0 makes Dialog use its default dialog theme.
        this(context, 0);
    }

    public OpenRedPacketDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_open_red_packet);
        openView = findViewById(R.id.view_open);
        openView.setOnClickListener(this);

    }

    OpenListener mOpenListener;

    @Override
    public void onClick(View v) {
        // With no listener set, the tap still closes the dialog.
        if (mOpenListener != null) {
            mOpenListener.openRedPacket();
        }
        dismiss();
    }

    public void setListener(OpenListener openListener) {
        mOpenListener = openListener;
    }

    public interface OpenListener {
        void openRedPacket();
    }
}
