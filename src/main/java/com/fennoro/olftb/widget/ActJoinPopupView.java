/*
 * A confirm-style popup asking the user to approve a request from a named party. It shows that
 * party's avatar and name in layout_act_join. Cancel only dismisses the popup. Confirm dismisses
 * it and then forwards the tap to the listener given through setOnClick.
 */
package com.fennoro.olftb.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.view.xpopup.impl.ConfirmPopupView;

public class ActJoinPopupView extends ConfirmPopupView implements View.OnClickListener {
    String head;
    String name;
    View.OnClickListener onClickListener;

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ActJoinPopupView setOnClick(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public ActJoinPopupView(@NonNull Context context, final String head, final String name) {
        super(context);
        this.head = head;
        this.name = name;
    }

    @Override
    protected void initPopupContent() {
        ImageView ivHead = findViewById(R.id.ivHead);
        TextView tvName = findViewById(R.id.tvName);
        GlideHelper.with(getContext(), head, 0).into(ivHead);
        // The name is followed by a fixed suffix, giving text such as "X 申请获取以下权限".
        tvName.setText(name + " 申请获取以下权限");
        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens first, and then the stored listener runs with the confirm
                // view. The listener must be set before confirm is tapped.
                dismiss();
                onClickListener.onClick(v);
            }
        });

    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_act_join;
    }

}
