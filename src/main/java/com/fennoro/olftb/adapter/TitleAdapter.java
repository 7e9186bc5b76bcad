/*
 * Supplies one cell per title string for TitleLayout's secondary tabs and reuses a recycled cell
 * by rewriting its text. A null titles array gives no cells.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoro.olftb.R;

/**
 * TitleLayout 的副 tab：每个标题一格，选中格下面的 bottom_line 由 TitleLayout 显示
 */
public class TitleAdapter extends BaseAdapter {
    private Context context;
    private String[] titles;

    public TitleAdapter(Context context, String[] titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * TitleLayout calls this with a null parent, so the view is inflated without one.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.title_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(titles[position]);
        // The line is reset to hidden on every bind, so a recycled cell never keeps the line of an
        // earlier selection.
        convertView.findViewById(R.id.bottom_line).setVisibility(View.INVISIBLE);
        return convertView;
    }
}
