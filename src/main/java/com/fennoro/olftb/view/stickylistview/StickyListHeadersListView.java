/*
 * Hosts an inner ListView in a FrameLayout and lays a single header view over it for the group of
 * the first visible row. setAdapter wraps the StickyListHeadersAdapter in AdapterWrapper, whose
 * rows place the group header above the first item of each group. The inner list's onScroll calls
 * updateHeader to swap, measure and translate the overlay. clearHeader is the shared reset on
 * adapter change, data change and reattach, so the next updateHeader builds the overlay again.
 * Observer registration follows attachment to the window.
 */
package com.fennoro.olftb.view.stickylistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 分组列表，每组前面有一个组头（StickyListHeadersAdapter 的 getHeaderView，同一 getHeaderId 为一组）。
 * 滚动时当前组的组头停在顶部，下一组的组头上来时把它推上去，推动的距离通过
 * OnStickyHeaderOffsetChangedListener 报告
 */
public class StickyListHeadersListView extends FrameLayout {

    public interface OnStickyHeaderOffsetChangedListener {
        void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
    }

    /**
     * Created in the constructor and filling this layout; most list setters pass straight through
     * to it.
     */
    private final ListView mList;
    private StickyListHeadersAdapter mAdapter;
    private AdapterWrapper mWrapper;
    private View mHeader;
    /**
     * Long.MIN_VALUE marks that no header is shown; it is compared with getHeaderId to decide when
     * the overlay must be rebuilt.
     */
    private long mHeaderId = Long.MIN_VALUE;
    /**
     * Last offset sent to the listener, kept so the listener is called only when the offset
     * changes.
     */
    private int mHeaderOffset;
    private boolean mAreHeadersSticky = true;
    private boolean mDrawingListUnderStickyHeader = true;
    private OnStickyHeaderOffsetChangedListener mOffsetListener;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new ListView(context);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Each onScroll recomputes the sticky header, so its content and push-up follow the list's
        // scroll position.
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateHeader();
            }
        });
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        // The old wrapper stops observing its adapter before it is dropped, so its observer can no
        // longer clear this view's header.
        if (mWrapper != null) mWrapper.setRegistered(false);
        mAdapter = adapter;
        // Removes any header from the previous adapter before the new data is shown.
        clearHeader();
        if (adapter == null) {
            mWrapper = null;
            mList.setAdapter(null);
            return;
        }
        mWrapper = new AdapterWrapper(adapter);
        mList.setAdapter(mWrapper);
    }

    public StickyListHeadersAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching re-registers the observer that detach removed, and notifyDataSetChanged
        // refreshes rows in case the data changed while detached.
        if (mWrapper != null) {
            mWrapper.setRegistered(true);
            clearHeader();
            mWrapper.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mWrapper != null) mWrapper.setRegistered(false);
        super.onDetachedFromWindow();
    }

    public ListView getWrappedList() {
        return mList;
    }

    public void setDivider(Drawable divider) {
        mList.setDivider(divider);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // Touch listeners go to the inner list rather than to this container.
        mList.setOnTouchListener(listener);
    }

    public void setSelection(int position) {
        mList.setSelection(position);
    }

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        mAreHeadersSticky = areHeadersSticky;
        // Turning stickiness back on rebuilds the header at once instead of waiting for the next
        // scroll.
        if (!areHeadersSticky) clearHeader();
        else updateHeader();
    }

    /**
     * false 时列表留出组头的高度，不画在停住的组头下面
     */
    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
        updateListPadding();
    }

    public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
        mOffsetListener = listener;
    }

    private void updateListPadding() {
        // Top padding is the header's measured height only when the list must not draw under it
        // and a header exists, otherwise zero. clipToPadding follows the flag, so it is off
        // exactly when padding is added.
        int top = !mDrawingListUnderStickyHeader && mHeader != null ? mHeader.getMeasuredHeight() : 0;
        mList.setPadding(mList.getPaddingLeft(), top, mList.getPaddingRight(), mList.getPaddingBottom());
        mList.setClipToPadding(mDrawingListUnderStickyHeader);
    }

    private void clearHeader() {
        if (mHeader != null) {
            removeView(mHeader);
            mHeader = null;
        }
        // Resetting the id forces the next updateHeader to fetch a header view again.
        mHeaderId = Long.MIN_VALUE;
        mHeaderOffset = 0;
    }

    /**
     * 按第一个可见项换顶部的组头，并按下一组组头的位置把它往上推
     */
    private void updateHeader() {
        // Each of these cases leaves nothing to pin, so the overlay is removed.
        if (mAdapter == null || !mAreHeadersSticky || mAdapter.getCount() == 0 || mList.getChildCount() == 0) {
            clearHeader();
            return;
        }
        // The inner list's own header views come before adapter positions; subtracting them gives
        // an adapter index, clamped to 0 while a list header is on top.
        int first = Math.max(0, mList.getFirstVisiblePosition() - mList.getHeaderViewsCount());
        // Footer rows map past the adapter's range; the current header is then left unchanged.
        if (first >= mAdapter.getCount()) return;
        long headerId = mAdapter.getHeaderId(first);
        // A header view is fetched only when the group changes, and the old view is passed in for
        // reuse.
        if (mHeader == null || headerId != mHeaderId) {
            View old = mHeader;
            View header = mAdapter.getHeaderView(first, old, this);
            if (header != old) {
                if (old != null) removeView(old);
                // A view can have only one parent, so a header still attached elsewhere, such as
                // inside a row, is detached first.
                if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
                addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            mHeader = header;
            mHeaderId = headerId;
            // Measured at this layout's width with unbounded height, so its height is known for
            // the padding and the push-up before layout runs.
            header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            updateListPadding();
        }
        int headerHeight = mHeader.getMeasuredHeight();
        int offset = 0;
        // 下一组的第一项（带组头）上来时把停住的组头推上去
        for (int i = 0; i < mList.getChildCount(); i++) {
            int position = mList.getFirstVisiblePosition() + i - mList.getHeaderViewsCount();
            // Skips the first visible row and footer rows; the loop stops at the first later row
            // whose group differs.
            if (position <= first || position >= mAdapter.getCount()) continue;
            if (mAdapter.getHeaderId(position) != headerId) {
                int top = mList.getChildAt(i).getTop();
                // Example: a 40 px header and a next-group row top at 25 give offset 15, so the
                // header moves up 15 px; a top of -5 is clamped to 0, giving offset 40 and pushing
                // it fully out.
                if (top < headerHeight) offset = headerHeight - Math.max(0, top);
                break;
            }
        }
        // An offset of zero leaves the header resting at the top.
        mHeader.setTranslationY(-offset);
        if (offset != mHeaderOffset) {
            mHeaderOffset = offset;
            if (mOffsetListener != null) mOffsetListener.onStickyHeaderOffsetChanged(this, mHeader, offset);
        }
    }

    /**
     * 把每一项包成“组头（组的第一项才有）+ 条目”
     */
    private class AdapterWrapper extends BaseAdapter {
        private final StickyListHeadersAdapter delegate;
        private final DataSetObserver observer;
        /**
         * Tracks whether the observer is registered, so setRegistered never registers or
         * unregisters it twice.
         */
        private boolean registered;

        AdapterWrapper(StickyListHeadersAdapter delegate) {
            this.delegate = delegate;
            observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Clears the overlay so it is rebuilt from the new data, then forwards the
                    // change to the inner list through the wrapper.
                    clearHeader();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    clearHeader();
                    notifyDataSetInvalidated();
                }
            };
            // Starts registered; setAdapter and detach turn it off, and reattach turns it on
            // again.
            setRegistered(true);
        }

        void setRegistered(boolean register) {
            if (register == registered) return;
            registered = register;
            if (register) delegate.registerDataSetObserver(observer);
            else delegate.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return delegate.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused as WrapperViews, and their stored item and header views go back to
            // the delegate as convert views.
            WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView : new WrapperView(getContext());
            View item = delegate.getView(position, wrapper.item, wrapper);
            // A row shows a header when it is the first row or its header id differs from the
            // previous row's; for example, ids 1, 1, 2 give headers at positions 0 and 2.
            boolean showHeader = position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
            View header = showHeader ? delegate.getHeaderView(position, wrapper.header, wrapper) : null;
            wrapper.bind(header, item);
            return wrapper;
        }
    }

    /**
     * Vertical row container holding an optional header at index 0 and the item below it.
     */
    private static class WrapperView extends LinearLayout {
        View header;
        View item;

        WrapperView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void bind(View newHeader, View newItem) {
            // A null header keeps the previously bound one for later reuse; it is hidden with GONE
            // instead of being removed.
            if (newHeader != null) header = newHeader;
            if (header != null) {
                if (header.getParent() != this) {
                    if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
                    // Index 0 keeps the header above the item.
                    addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                header.setVisibility(newHeader != null ? VISIBLE : GONE);
            }
            // The delegate may return a different view than the convert view, so the old item is
            // removed before the new one is added.
            if (item != newItem) {
                if (item != null) removeView(item);
                item = newItem;
            }
            if (item.getParent() != this) {
                if (item.getParent() instanceof ViewGroup) ((ViewGroup) item.getParent()).removeView(item);
                addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
