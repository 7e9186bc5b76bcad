/*
 * Extends ScrollViewContainer with a page-change listener and public names for its scroll-to-top
 * and scroll-to-bottom calls. onPageChanged runs the parent's handling first and then passes the
 * same index to the listener if one is set.
 */
package com.fennoro.olftb.view.slidingdetails;

import android.content.Context;
import android.util.AttributeSet;

import com.fennoro.olftb.view.ScrollViewContainer;

/**
 * 上下两页的详情布局：上页到底后上拉看下页的详情，下页到顶后下拉回到上页
 */
public class SlidingDetailsLayout extends ScrollViewContainer {

    /**
     * 位置变化的回调，position 0 是上页，1 是下页
     */
    public interface PositionChangListener {
        void onPositionChang(int position);
    }

    /**
     * Null until set; page changes are then not reported.
     */
    private PositionChangListener positionChangListener;

    public SlidingDetailsLayout(Context context) {
        super(context);
    }

    public SlidingDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPositionChangListener(PositionChangListener positionChangListener) {
        this.positionChangListener = positionChangListener;
    }

    public void backTop() {
        BackToTop();
    }

    public void backBottom() {
        toBottom();
    }

    @Override
    protected void onPageChanged(int index) {
        super.onPageChanged(index);
        if (positionChangListener != null) positionChangListener.onPositionChang(index);
    }
}
