/*
 * Binds each city string to the single text view of its row and sends taps back to the activity
 * that created the adapter. The click listener is set in the constructor, so every instance
 * handles taps the same way.
 */
package com.fennoro.olftb.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.LocationListActivity;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;

/**
 * 城市名列表（分组里的城市、搜索结果）。点一个城市，由选城市页去查它的经纬度并返回。
 */
public class AllCityNameAdapter extends BaseRecyclerAdapter<String> {
    private LocationListActivity activity;

    public AllCityNameAdapter(LocationListActivity activity) {
        super(activity, R.layout.item_single_text);
        this.activity = activity;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Passes the tapped row's string straight to the activity; the adapter keeps no
                // other state.
                AllCityNameAdapter.this.activity.getLatlon(getItem(position));
            }
        });
    }

    @Override
    protected void convert(ViewHolder holder, String city, int position) {
        holder.setText(R.id.tv_text, city);
    }
}
