/*
 * Asks for a new address alias in a text field with cancel and confirm buttons, and passes the
 * entered text to an IClickListener on confirm.
 */
package com.fennoro.olftb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fennoro.olftb.R;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class SetNewAddressNameDialog extends Dialog implements View.OnClickListener {
    EditText etNewAddressName;
    Context mContext;
    IClickListener clickListener;

    public SetNewAddressNameDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_set_new_address_name);
        this.mContext = context;
        etNewAddressName = findViewById(R.id.et_new_address_name);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    public void setListener(IClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * name must not be null, since its length puts the cursor at the end of the prefilled text.
     */
    public void setDefaultName(String name) {
        etNewAddressName.setText(name);
        etNewAddressName.setSelection(name.length());
    }

    public String getNewAddressName() {
        return etNewAddressName.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                break;
            // An empty entry shows a toast and keeps the dialog open. This check runs only when a
            // listener is set, so without one, confirm just closes the dialog.
            case R.id.tv_sure:
                if (clickListener != null) {
                    if (TextUtils.isEmpty(getNewAddressName())) {
                        ToastUtil.toastLongMessage("您还未填写地址别名");
                        return;
                    }
                    clickListener.onSure(getNewAddressName());
                }
                break;
            // Clicks from any other view leave the dialog open.
            default:
                return;
        }
        // Reached by cancel and by a confirm that passed the checks above.
        dismiss();
    }

    public interface IClickListener {
        void onSure(String message);
    }
}
