/*
 * ViewPager that never intercepts touch events, so child views see every gesture first.
 */
package com.fennoro.olftb.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LTViewPager extends ViewPager {
    public LTViewPager(@NonNull Context context) {
        super(context);
    }

    public LTViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false leaves paging to touches the children do not consume, which then reach
     * ViewPager's own onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
