/*
 * Picks, for each item, the delegate whose isForViewType claims it. The same search both gives the
 * RecyclerView a view type and binds a holder, so type and binding stay matched as long as
 * isForViewType answers the same both times. Delegates are scanned in ascending view-type order,
 * which is the order SparseArrayCompat keeps its keys in.
 */
package com.fennoro.olftb.adapter.recyclerview;

import android.support.v4.util.SparseArrayCompat;

/**
 * Keeps the registered ItemViewDelegates by view type. A delegate added without a view type gets
 * the current count as its type.
 */
public class ItemViewDelegateManager<T> {
    private SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<ItemViewDelegate<T>>();

    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        // For example, with types 0 and 2 taken, the size is 2 and type 2 is occupied, so the
        // delegate gets 3.
        int viewType = delegates.size();
        // 类型已被占用时往后找一个空的
        while (delegates.get(viewType) != null) {
            viewType++;
        }
        // A null delegate is not stored, but the chain still returns this.
        if (delegate != null) {
            delegates.put(viewType, delegate);
        }
        return this;
    }

    public ItemViewDelegateManager<T> addDelegate(int viewType, ItemViewDelegate<T> delegate) {
        // An explicit type must be unused: a second registration throws instead of replacing the
        // first.
        if (delegates.get(viewType) != null) {
            throw new IllegalArgumentException("An ItemViewDelegate is already registered for the viewType = "
                    + viewType + ". Already registered ItemViewDelegate is " + delegates.get(viewType));
        }
        delegates.put(viewType, delegate);
        return this;
    }

    /**
     * The first delegate, in view type order, that claims the item decides the type.
     */
    public int getItemViewType(T item, int position) {
        int count = delegates.size();
        for (int i = 0; i < count; i++) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        // This is reached only when no delegate claims the item. The same holds in convert.
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public void convert(ViewHolder holder, T item, int position) {
        int count = delegates.size();
        for (int i = 0; i < count; i++) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                delegate.convert(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        // Returns null for a type with no delegate.
        return delegates.get(viewType);
    }
}
