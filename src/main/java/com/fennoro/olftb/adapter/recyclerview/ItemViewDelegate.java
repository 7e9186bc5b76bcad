/*
 * Describes one row kind: its layout, which items match it, and how to bind them.
 */
package com.fennoro.olftb.adapter.recyclerview;

public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
