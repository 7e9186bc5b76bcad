/*
 * Binds a list of city names, one string per row, into the tv_city text of item_hot_city.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;

public class HotCityAdapter extends BaseRecyclerAdapter<String> {
    public HotCityAdapter(Context context) {
        super(context, R.layout.item_hot_city);
    }

    @Override
    protected void convert(ViewHolder holder, String item, int position) {
        // The string is shown exactly as given.
        holder.setText(R.id.tv_city, item);
    }
}
