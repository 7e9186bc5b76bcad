/*
 * Adapts a ListView to PullToRefreshBase and, once scroll loading is enabled, adds a LoadingLayout
 * footer that shows the load-more state. The footer's state follows hasMoreData, either RESET or
 * NO_MORE_DATA. startLoading switches it to REFRESHING, and onPullUpRefreshComplete or
 * setHasMoreData set it back. This object is the list's scroll listener, so a settle at the bottom
 * calls startLoading, which reports onPullUpToRefresh to the refresh listener while the footer
 * exists.
 */
package com.fennoro.olftb.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.fennoro.olftb.view.pulltorefresh.ILoadingLayout.State;

/**
 * 可以下拉刷新的 ListView。setScrollLoadEnabled(true) 时列表最后有一个“加载更多”的底部，
 * 滑到底部停下时自动加载更多。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
    private ListView mListView;
    /** 列表底部加载更多的布局 */
    private LoadingLayout mLoadMoreFooterLayout;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        mListView = new ListView(context);
        mListView.setOnScrollListener(this);
        return mListView;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            if (mLoadMoreFooterLayout == null) {
                // Built only once; later calls just toggle its visibility, so the footer stays
                // attached to the list.
                mLoadMoreFooterLayout = new LoadingLayout(getContext(), false);
                mLoadMoreFooterLayout.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, mLoadMoreFooterLayout.getContentSize()));
                mLoadMoreFooterLayout.setState(hasMoreData() ? State.RESET : State.NO_MORE_DATA);
                // Added as non-selectable, so taps on the footer are not reported as item clicks.
                mListView.addFooterView(mLoadMoreFooterLayout, null, false);
            }
            mLoadMoreFooterLayout.setVisibility(View.VISIBLE);
        } else if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void startLoading() {
        if (isScrollLoadEnabled() && mLoadMoreFooterLayout != null) {
            // A second trigger during REFRESHING returns early, so one load is reported to
            // onPullUpToRefresh only once.
            if (mLoadMoreFooterLayout.getState() == State.REFRESHING) return;
            mLoadMoreFooterLayout.setState(State.REFRESHING);
            if (getRefreshListener() != null) {
                getRefreshListener().onPullUpToRefresh(this);
            }
        } else {
            // Without a footer, loading is left to the base class.
            super.startLoading();
        }
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        if (mLoadMoreFooterLayout != null) {
            // Leaving REFRESHING here is what lets the next startLoading run again.
            mLoadMoreFooterLayout.setState(hasMoreData() ? State.RESET : State.NO_MORE_DATA);
        }
    }

    @Override
    public void setHasMoreData(boolean hasMoreData) {
        super.setHasMoreData(hasMoreData);
        // A footer in REFRESHING keeps that state so a running load still shows progress;
        // onPullUpRefreshComplete applies the new flag when the load ends.
        if (mLoadMoreFooterLayout != null && mLoadMoreFooterLayout.getState() != State.REFRESHING) {
            mLoadMoreFooterLayout.setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        final Adapter adapter = mListView.getAdapter();
        if (adapter == null || adapter.isEmpty()) return true;
        if (mListView.getFirstVisiblePosition() > 0) return false;
        View first = mListView.getChildAt(0);
        return first == null || first.getTop() >= mListView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        final Adapter adapter = mListView.getAdapter();
        if (adapter == null || adapter.isEmpty()) return true;
        int lastItemPosition = mListView.getCount() - 1;
        int lastVisiblePosition = mListView.getLastVisiblePosition();
        // 加载更多的底部也算一项，最后一条数据露出来就算到底
        int footers = mLoadMoreFooterLayout != null ? 1 : 0;
        // Example: 20 rows plus the footer give getCount 21 and lastItemPosition 20, so the
        // threshold is 19, the last data row. The footer counts once created, even while hidden.
        if (lastVisiblePosition >= lastItemPosition - footers) {
            View last = mListView.getChildAt(Math.min(lastItemPosition, lastVisiblePosition) - mListView.getFirstVisiblePosition());
            // With a footer the result is true as soon as the threshold is met, without checking
            // the bottom edge.
            return last == null || last.getBottom() <= mListView.getHeight() || footers > 0;
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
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
