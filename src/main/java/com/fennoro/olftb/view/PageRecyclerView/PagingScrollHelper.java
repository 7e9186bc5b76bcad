/*
 * Adds page snapping to a RecyclerView laid out by HorizontalPageLayoutManager, through a fling
 * listener and a scroll listener that setUpRecycleView installs; setUpRecycleView must run before
 * the other calls can act. Page width is the RecyclerView's width minus padding, and it is 0 with
 * any other layout manager, which turns snapping off. currentPage is updated when scrolling
 * settles exactly on a page boundary or through scrollToPosition, and reset by updateLayoutManger.
 * Updates other than the reset go to the one registered listener.
 */
package com.fennoro.olftb.view.PageRecyclerView;

import android.support.v7.widget.RecyclerView;

/**
 * 让用 HorizontalPageLayoutManager 的 RecyclerView 一页一页地翻：快速滑动翻到前一页或后一页，
 * 慢慢拖动松手后停到最近的一页。翻页后通知 onPageChange
 */
public class PagingScrollHelper {

    public interface onPageChangeListener {
        void onPageChange(int index);
    }

    private RecyclerView mRecyclerView;
    private onPageChangeListener mOnPageChangeListener;
    private int currentPage = 0;

    public void setUpRecycleView(RecyclerView recycleView) {
        mRecyclerView = recycleView;
        recycleView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Returning false leaves the fling to RecyclerView when there are no pages to snap
                // to.
                if (getPageWidth() <= 0) return false;
                int page = getCurrentPageFromOffset();
                // A negative velocity goes to whichever is lower, the page before currentPage or
                // the page under the offset; a positive one goes at least one page past both. E.g.
                // with currentPage 2 and the offset inside page 2, the targets are 1 and 3.
                if (velocityX < 0) page = Math.min(page, currentPage - 1);
                else if (velocityX > 0) page = Math.max(page + 1, currentPage + 1);
                smoothScrollToPage(page);
                return true;
            }
        });
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE || getPageWidth() <= 0) return;
                int offset = recyclerView.computeHorizontalScrollOffset();
                // Rounds to the nearest page, e.g. offset 700 with width 1000 gives page 1. An
                // offset off the boundary starts a smooth scroll, and the idle state after it then
                // reports the page.
                int page = Math.round(offset / (float) getPageWidth());
                if (offset != page * getPageWidth()) {
                    smoothScrollToPage(page);
                } else if (page != currentPage) {
                    currentPage = page;
                    if (mOnPageChangeListener != null) mOnPageChangeListener.onPageChange(page);
                }
            }
        });
    }

    /**
     * 换了 LayoutManager 之后调用，回到第一页
     */
    public void updateLayoutManger() {
        currentPage = 0;
        // stopScroll halts any snap that is running; the listener is not told about the reset to
        // page 0.
        if (mRecyclerView != null) mRecyclerView.stopScroll();
    }

    public void setOnPageChangeListener(onPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public int getPageCount() {
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() instanceof HorizontalPageLayoutManager) {
            return ((HorizontalPageLayoutManager) mRecyclerView.getLayoutManager()).getPageCount();
        }
        // Any other layout manager counts as a single page.
        return 1;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * 直接跳到第 page 页
     */
    public void scrollToPosition(int page) {
        if (mRecyclerView == null) return;
        int target = Math.max(0, Math.min(getPageCount() - 1, page));
        if (getPageWidth() > 0) {
            // scrollBy moves by the difference from the current offset; the listener is still
            // called when the width is 0 and nothing moved.
            mRecyclerView.scrollBy(target * getPageWidth() - mRecyclerView.computeHorizontalScrollOffset(), 0);
        }
        currentPage = target;
        if (mOnPageChangeListener != null) mOnPageChangeListener.onPageChange(target);
    }

    private void smoothScrollToPage(int page) {
        int target = Math.max(0, Math.min(getPageCount() - 1, page));
        int dx = target * getPageWidth() - mRecyclerView.computeHorizontalScrollOffset();
        if (dx != 0) mRecyclerView.smoothScrollBy(dx, 0);
    }

    private int getCurrentPageFromOffset() {
        // Integer division gives the page whose left edge is at or before the offset.
        return mRecyclerView.computeHorizontalScrollOffset() / getPageWidth();
    }

    private int getPageWidth() {
        if (mRecyclerView == null || !(mRecyclerView.getLayoutManager() instanceof HorizontalPageLayoutManager)) return 0;
        return mRecyclerView.getWidth() - mRecyclerView.getPaddingLeft() - mRecyclerView.getPaddingRight();
    }
}
