/*
 * Lets the refresh layout skip gestures that turn out to be horizontal. From the first move past
 * the touch slop where horizontal distance beats vertical, interception is refused for the rest of
 * that gesture. Other gestures go through the normal pull-to-refresh interception.
 */
package com.fennoro.olftb.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 只响应竖直方向下拉的 SwipeRefreshLayout：横向滑动（如里面的 ViewPager、横向列表）不会被它拦截
 */
public class VerticalSwipeRefreshLayout1 extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX, startY;
    /**
     * Set once the current gesture has been judged horizontal; cleared on DOWN, UP and CANCEL.
     */
    private boolean horizontalDrag;

    public VerticalSwipeRefreshLayout1(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is horizontal it stays with the child for the rest of that
                // gesture.
                if (horizontalDrag) return false;
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                if (dx > touchSlop && dx > dy) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalDrag = false;
                break;
        }
        // Vertical or still-undecided moves, and every other action, go to the normal refresh
        // logic.
        return super.onInterceptTouchEvent(ev);
    }
}
