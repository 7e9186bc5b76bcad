/*
 * Shows the chosen search conditions as a grid of single-text cells, one string per cell, and
 * reuses a recycled cell by rewriting only its text.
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
 * 高级搜索已选条件，每格一个条件名，点击由调用方删除
 */
public class ProductSearchGridAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public ProductSearchGridAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_single_text, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_text)).setText(list.get(position));
        return convertView;
    }

    /**
     * Replaces the list reference only. A null list makes getCount return 0, and the grid redraws
     * after notifyDataSetChanged.
     */
    public void setList(List<String> list) {
        this.list = list;
    }
}
