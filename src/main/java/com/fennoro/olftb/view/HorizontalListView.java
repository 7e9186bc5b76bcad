/*
 * Shows every adapter item at once in a horizontal LinearLayout inside a HorizontalScrollView,
 * reusing only the view already at each position. setAdapter moves the data observer to the new
 * adapter and rebuilds, and any later change or invalidation rebuilds through populate.
 */
package com.fennoro.olftb.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：把适配器的每一项从左到右排开，可以横向滑动；数据变化时重新排
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout container;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // HorizontalScrollView takes a single child, so every item goes into this container.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the previous adapter stops its changes from rebuilding this view.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        populate();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    private void populate() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < container.getChildCount() ? container.getChildAt(i) : null;
            // The child now at position i is offered as convertView. When the adapter returns a
            // different view, the old one is removed and the new one is inserted at i.
            View view = adapter.getView(i, old, container);
            if (view != old) {
                if (old != null) container.removeViewAt(i);
                // A view can have only one parent, so a returned view attached elsewhere is
                // detached first.
                if (view.getParent() != null) ((android.view.ViewGroup) view.getParent()).removeView(view);
                container.addView(view, i);
            }
        }
        // Trims leftovers when the count drops, e.g. going from 5 items to 3 removes the last two
        // children. A null adapter gives count 0 and empties the container.
        while (container.getChildCount() > count) {
            container.removeViewAt(container.getChildCount() - 1);
        }
    }
}
