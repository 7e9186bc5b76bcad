/*
 * Passes each vertical scroll position to an optional OnScrollListener. When the position actually
 * changes, it also tells an optional OnBorderListener that the scroll has reached the bottom or
 * the top. Either listener may be null and is checked on every scroll.
 */
package com.fennoro.olftb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView：滚动时报告滚动距离，滚到顶部、底部时通知 OnBorderListener（用来加载下一页）
 */
public class MyScrollView extends ScrollView {

    /**
     * 滚动距离变化
     */
    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    /**
     * 到达顶部或底部
     */
    public interface OnBorderListener {
        void onBottom();

        void onTop();
    }

    private OnScrollListener onScrollListener;
    private OnBorderListener onBorderListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setOnBorderListener(OnBorderListener onBorderListener) {
        this.onBorderListener = onBorderListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
        // t != oldt skips changes that are only horizontal. Bottom means the scroll plus the view
        // height reaches the first child's height, e.g. 1200 + 800 >= 2000, so onBottom can fire
        // again on each further change at the end.
        if (onBorderListener != null && t != oldt) {
            View child = getChildAt(0);
            if (child != null && t + getHeight() >= child.getMeasuredHeight()) {
                onBorderListener.onBottom();
            } else if (t == 0) {
                onBorderListener.onTop();
            }
        }
    }
}
