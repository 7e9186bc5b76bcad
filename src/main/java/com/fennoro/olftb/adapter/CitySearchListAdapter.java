/*
 * Binds a list of city names to single-text rows of a ListView and treats a null list as empty.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoro.olftb.R;

import java.util.List;

/**
 * 城市搜索结果，每行一个城市名
 */
public class CitySearchListAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;

    public CitySearchListAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so no row is ever requested from it.
        return list == null ? 0 : list.size();
    }

    /**
     * Returns the city name as a String.
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows have no holder, so the text view is looked up again on each bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_single_text, null);
        }
        TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
        tv_text.setText(list.get(position));
        return convertView;
    }

    public void setList(List<String> list) {
        // This does not refresh the view itself, so notifyDataSetChanged must follow it.
        this.list = list;
    }
}
