/*
 * A FrameLayout that inflates chat_suspension_layout into itself from each of its three
 * constructors. Callers then add their own content through setContentView.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.fennoro.olftb.R;

public class SuspensionCustomMessageLayout extends FrameLayout {

    public SuspensionCustomMessageLayout(Context context) {
        super(context);
        init();
    }

    public SuspensionCustomMessageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuspensionCustomMessageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.chat_suspension_layout, this);
    }

    public void setContentView(View view) {
        // The view is added after the inflated layout, so it draws on top of it. Earlier views are
        // not removed, so repeated calls stack their views.
        addView(view);
    }
}
