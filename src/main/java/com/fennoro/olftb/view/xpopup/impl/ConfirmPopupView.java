/*
 * Shows a centered confirm dialog. Chainable setters only store the title, content, hint, button
 * labels, listeners and initial input. initPopupContent later copies these stored values into the
 * views of the inflated layout, so values set after it has run never reach the screen. Tapping
 * cancel notifies the cancel listener. Tapping confirm passes the trimmed input to the input
 * listener and then notifies the confirm listener. Both taps end by dismissing the popup.
 */
package com.fennoro.olftb.view.xpopup.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.view.xpopup.core.CenterPopupView;
import com.fennoro.olftb.view.xpopup.interfaces.OnCancelListener;
import com.fennoro.olftb.view.xpopup.interfaces.OnConfirmListener;
import com.fennoro.olftb.view.xpopup.interfaces.OnInputConfirmListener;

/**
 * Description: 带标题、内容、取消和确定按钮的确认弹窗；设置了 OnInputConfirmListener 时显示输入框，
 * 确定时把输入的文字交给它
 */
public class ConfirmPopupView extends CenterPopupView implements View.OnClickListener {
    String title, content, hint, inputContent;
    String cancelText, confirmText;
    OnConfirmListener confirmListener;
    OnCancelListener cancelListener;
    OnInputConfirmListener inputConfirmListener;
    EditText etInput;

    public ConfirmPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_center_impl_confirm;
    }

    public ConfirmPopupView setTitleContent(String title, String content, String hint) {
        this.title = title;
        this.content = content;
        this.hint = hint;
        return this;
    }

    public ConfirmPopupView setButtonText(String cancelText, String confirmText) {
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        return this;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        return this;
    }

    public ConfirmPopupView setInputConfirmListener(OnInputConfirmListener inputConfirmListener, String inputContent) {
        this.inputConfirmListener = inputConfirmListener;
        this.inputContent = inputContent;
        return this;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.tv_content);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        etInput = findViewById(R.id.et_input);
        // A null or empty title hides its view instead of showing a blank line, and the content is
        // handled the same way.
        if (TextUtils.isEmpty(title)) tvTitle.setVisibility(GONE);
        else tvTitle.setText(title);
        if (TextUtils.isEmpty(content)) tvContent.setVisibility(GONE);
        else tvContent.setText(content);
        // The input box is shown only when an input listener is set. A non-empty inputContent
        // prefills it with the cursor at the end, so "abc" gives selection 3.
        if (inputConfirmListener != null) {
            etInput.setVisibility(VISIBLE);
            etInput.setHint(hint);
            if (!TextUtils.isEmpty(inputContent)) {
                etInput.setText(inputContent);
                etInput.setSelection(inputContent.length());
            }
        }
        // A null or empty label leaves the button text the layout already has.
        if (!TextUtils.isEmpty(cancelText)) tvCancel.setText(cancelText);
        if (!TextUtils.isEmpty(confirmText)) tvConfirm.setText(confirmText);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only tv_cancel and tv_confirm are given this listener, so every other id reaching the
        // else branch comes from tv_confirm.
        if (v.getId() == R.id.tv_cancel) {
            if (cancelListener != null) cancelListener.onCancel();
        } else {
            // The text is trimmed first, so "  hi " arrives as "hi". When both listeners are set,
            // the input listener runs before the confirm listener.
            if (inputConfirmListener != null) inputConfirmListener.onConfirm(etInput.getText().toString().trim());
            if (confirmListener != null) confirmListener.onConfirm();
        }
        // Both buttons dismiss the popup, and they do so only after their listeners have returned.
        dismiss();
    }
}
