/*
 * Places adapter items in pages of rows by columns cells, each page as wide as the RecyclerView's
 * content area, with pages side by side horizontally. offsetX is the horizontal scroll position.
 * onLayoutChildren lays out every item at once, shifted by offsetX, while scrolling only moves the
 * attached children without a new layout. The compute methods report the offset, the range and the
 * page width so that PagingScrollHelper can snap to pages.
 */
package com.fennoro.olftb.view.PageRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分页的网格布局：每页 rows 行 columns 列，一页占满 RecyclerView，页与页横向排开，可以横向滑动
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {
    private final int rows;
    private final int columns;
    private int offsetX = 0;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    private int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public int getPageCount() {
        int perPage = rows * columns;
        // Ceiling division, e.g. 10 items with 2x4 cells per page give (10 + 7) / 8 = 2 pages.
        return (getItemCount() + perPage - 1) / perPage;
    }

    public int getOffsetX() {
        return offsetX;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every item is added again on each layout, including pages off screen;
        // scrollHorizontallyBy only shifts these views.
        detachAndScrapAttachedViews(recycler);
        if (state.getItemCount() == 0) return;
        // Clamps an offset left over from before the item count or width shrank, so the last page
        // still fills the view.
        offsetX = Math.max(0, Math.min(offsetX, getMaxOffset()));
        int pageWidth = getPageWidth();
        int itemWidth = pageWidth / columns;
        int itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        int perPage = rows * columns;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            int page = i / perPage;
            int index = i % perPage;
            // E.g. item 9 with 2x4 cells: page 1, index 1, column 1, row 0, so left is padding +
            // pageWidth + itemWidth - offsetX.
            int left = getPaddingLeft() + page * pageWidth + (index % columns) * itemWidth - offsetX;
            int top = getPaddingTop() + (index / columns) * itemHeight;
            view.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY));
            layoutDecorated(view, left, top, left + itemWidth, top + itemHeight);
        }
    }

    private int getMaxOffset() {
        return Math.max(0, (getPageCount() - 1) * getPageWidth());
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamps to 0..getMaxOffset and returns only the distance actually moved, so RecyclerView
        // sees the edge and stops.
        int target = Math.max(0, Math.min(getMaxOffset(), offsetX + dx));
        int consumed = target - offsetX;
        offsetX = target;
        offsetChildrenHorizontal(-consumed);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        int perPage = rows * columns;
        // Jumps to the page that holds position, not to the item itself; the new offset takes
        // effect in the requested layout.
        offsetX = Math.min(getMaxOffset(), position / perPage * getPageWidth());
        requestLayout();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return getPageCount() * getPageWidth();
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getPageWidth();
    }
}
