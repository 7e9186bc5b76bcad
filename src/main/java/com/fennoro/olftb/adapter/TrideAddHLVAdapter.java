/*
 * Shows group chat users in a RecyclerView, one tride_added_item row per list entry, each with a
 * circular avatar and the user's name. The adapter keeps the caller's list itself, so getItemCount
 * and onBindViewHolder read it live, and the caller must use RecyclerView's notify calls after
 * changing it. One xUtils BitmapUtils instance per adapter loads every avatar.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetGroupChatUninto;
import com.fennoro.olftb.view.CircularImage;

import java.util.List;

public class TrideAddHLVAdapter extends RecyclerView.Adapter<TrideAddHLVAdapter.ViewHolder> {
    private List<GetGroupChatUninto.User> list;
    private Context context;
    private BitmapUtils bitmapUtils;
    private LayoutInflater inflater;

    public TrideAddHLVAdapter(List<GetGroupChatUninto.User> list, Context context) {
        this.list = list;
        this.context = context;
        bitmapUtils = new BitmapUtils(context);
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so it matches whatever the caller last
        // put into it.
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        GetGroupChatUninto.User user = list.get(position);
        // BitmapUtils.display loads the head URL into the avatar view asynchronously, replacing
        // the image a recycled holder showed before.
        bitmapUtils.display(holder.Img, user.getHead());
        holder.name.setText(user.getName());

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the row's own XML layout parameters are not applied, and the layout
        // manager supplies default parameters.
        return new ViewHolder(View.inflate(context, R.layout.tride_added_item, null));
    }

    /**
     * Finds the name and avatar views once per inflated row, so each bind reuses them instead of
     * searching the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public CircularImage Img;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            Img = (CircularImage) itemView.findViewById(R.id.Img);
        }
    }
}
