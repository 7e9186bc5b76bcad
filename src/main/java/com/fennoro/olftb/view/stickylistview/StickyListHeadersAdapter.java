package com.fennoro.olftb.view.stickylistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/** Adapter for use with {@link StickyListHeadersListView}. */
public interface StickyListHeadersAdapter extends ListAdapter {

    /** Returns the header view for the item at the given position. */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Items with the same header ID are grouped together under one header.
     */
    long getHeaderId(int position);
}
