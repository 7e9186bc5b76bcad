/*
 * Wraps a GridView in PullToRefreshBase and answers the base class's edge checks from the grid's
 * scroll position. Pull down is ready when the first cell sits at the top, and pull up is ready
 * when the last item's bottom lies inside the view. This object is the grid's scroll listener, so
 * a settle at the bottom with scroll loading on calls startLoading.
 */
package com.fennoro.olftb.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;

/**
 * 可以下拉刷新的 GridView；setScrollLoadEnabled(true) 时滑到底部停下会自动加载更多，
 * 加载时底部的 LoadingLayout 露出来。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> implements AbsListView.OnScrollListener {
    private GridView mGridView;

    public PullToRefreshGridView(Context context) {
        this(context, null);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        mGridView = new GridView(context);
        // Registering here is what makes onScrollStateChanged fire; another scroll listener set on
        // the grid would replace it and stop automatic loading.
        mGridView.setOnScrollListener(this);
        return mGridView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        final Adapter adapter = mGridView.getAdapter();
        // With no adapter or no items there is nothing to scroll, so the edge counts as reached.
        if (adapter == null || adapter.isEmpty()) return true;
        if (mGridView.getFirstVisiblePosition() > 0) return false;
        View first = mGridView.getChildAt(0);
        return first == null || first.getTop() >= mGridView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        final Adapter adapter = mGridView.getAdapter();
        if (adapter == null || adapter.isEmpty()) return true;
        int lastItemPosition = mGridView.getCount() - 1;
        int lastVisiblePosition = mGridView.getLastVisiblePosition();
        if (lastVisiblePosition >= lastItemPosition) {
            // Child indexes start at the first visible position, so subtracting it maps the
            // adapter position to the laid-out child.
            View last = mGridView.getChildAt(lastVisiblePosition - mGridView.getFirstVisiblePosition());
            return last == null || last.getBottom() <= mGridView.getHeight();
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checked when the scroll state becomes IDLE or FLING, and skipped while scroll loading is
        // off, no more data is expected or a pull refresh is running.
        if (isScrollLoadEnabled() && hasMoreData() && !isPullRefreshing()
                && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
                && isReadyForPullUp()) {
            startLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
