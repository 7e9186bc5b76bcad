/*
 * Shows a centered notice whose title and content are fixed at construction. They are written into
 * the popup_mall_notice layout when the popup content is initialized. The confirm view only
 * dismisses the popup. The white rounded container and the scale animation come from
 * CenterPopupView.
 */
package com.fennoro.olftb.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.view.xpopup.core.CenterPopupView;

/**
 * 商城公告弹窗：标题、可滚动的公告内容和“我知道了”按钮
 */
public class MallNoticePopup extends CenterPopupView {
    private final String title;
    private final String content;

    public MallNoticePopup(@NonNull Context context, String title, String content) {
        super(context);
        this.title = title;
        this.content = content;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_mall_notice;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        ((TextView) findViewById(R.id.tvContent)).setText(content);
        // No caller is notified here; tapping tvConfirm only closes the popup.
        findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
