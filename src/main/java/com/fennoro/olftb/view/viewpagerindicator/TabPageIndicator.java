/*
 * Sets an XTabLayout to scrollable tab mode and links it to a ViewPager that is kept for later
 * calls. notifyDataSetChanged and setOnPageChangeListener both act on that pager, so setViewPager
 * must come first; before that they do nothing.
 */
package com.fennoro.olftb.view.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.fennoro.olftb.view.XTabLayout;

/**
 * ViewPager 的标签指示器：按页标题排一行可滚动的标签，和翻页联动
 */
public class TabPageIndicator extends XTabLayout {
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTabMode(MODE_SCROLLABLE);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        setupWithViewPager(viewPager);
    }

    /**
     * 页数或标题变了之后重建标签
     */
    public void notifyDataSetChanged() {
        if (viewPager != null) setupWithViewPager(viewPager);
    }

    /**
     * 翻页的回调（滚动、选中、状态变化）
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (viewPager == null) return;
        // Only the most recent listener set here stays attached, because the previous one is
        // removed first.
        if (pageChangeListener != null) viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = listener;
        viewPager.addOnPageChangeListener(listener);
    }
}
