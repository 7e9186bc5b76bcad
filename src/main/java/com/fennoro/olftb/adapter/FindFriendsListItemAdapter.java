/*
 * Shows a grid of pictures: each item is a string that Glide loads into one ImageView after
 * imageHost is put in front of it. The constructor taking only a list keeps the caller's list and
 * an empty prefix, so items load exactly as given. The constructors with a host set the prefix.
 * upDateRes replaces the contents in place and asks the view to redraw, so the grid always reads
 * whatever the backing list holds at bind time.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennoro.olftb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片宫格（动态、评论、工作计划里的配图）。每项是图片地址；给了 imageHost 时每项是相对路径，
 * 加载时在前面拼上 imageHost。
 */
public class FindFriendsListItemAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    /**
     * Empty by default so the host-less constructor loads each item unchanged; with host "H" and
     * item "a.jpg" Glide is given "Ha.jpg".
     */
    private String imageHost = "";

    public FindFriendsListItemAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Starts with a private empty list, so each row's grid owns its pictures and upDateRes can
     * clear and refill it.
     */
    public FindFriendsListItemAdapter(Context context, String imageHost) {
        this(context, new ArrayList<String>(), imageHost);
    }

    public FindFriendsListItemAdapter(Context context, List<String> list, String imageHost) {
        this(context, list);
        this.imageHost = imageHost;
    }

    /**
     * Clears the backing list and refills it. With a caller's list, the caller's list changes too.
     */
    public void upDateRes(List<String> res) {
        this.list.clear();
        this.list.addAll(res);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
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
        ViewHolder holder;
        // A recycled cell keeps its ViewHolder in the tag, so findViewById runs only once per
        // inflated cell.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_friends_gvitem, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Loading into the recycled ImageView through Glide replaces any earlier request on it, so
        // a scrolled cell does not end up showing the previous item's picture.
        Glide.with(context).load(imageHost + list.get(position)).into(holder.image);
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
    }
}
