/*
 * Fills a grid from two parallel arrays, drawable ids in pics and labels in names, and pairs their
 * entries by index. getView inflates index_grid_item only when no cell is recycled and sets both
 * the icon and the label on every bind.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;

/**
 * 首页分类宫格：图标 + 名称，两个数组按下标一一对应
 */
public class IndexGridAdapter extends BaseAdapter {
    private Context context;
    private int[] pics;
    private String[] names;

    public IndexGridAdapter(Context context, int[] pics, String[] names) {
        this.context = context;
        this.pics = pics;
        this.names = names;
    }

    /**
     * The shorter of the two arrays decides the count, so no cell lacks an icon or a name.
     */
    @Override
    public int getCount() {
        // For example, 8 icons and 6 names give 6 cells, and the last two icons are never shown.
        return Math.min(pics.length, names.length);
    }

    @Override
    public Object getItem(int position) {
        // Returns the label at that position, not the drawable id.
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.index_grid_item, null);
        }
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(pics[position]);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(names[position]);
        return convertView;
    }
}
