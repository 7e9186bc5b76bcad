/*
 * Shows picked image paths in a grid, followed by one extra add cell while fewer than the limit
 * are present. Tapping the add cell opens the PhotoPicker with the current list preselected,
 * unless a caller-supplied click listener replaces that. Tapping an image's corner icon removes
 * that image. The list is shared by reference through setList and getList, and every change
 * rebinds the whole grid.
 */
package com.fennoro.olftb.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

public class ReportImageAdapter extends RecyclerView.Adapter<ReportImageAdapter.ImageViewHolder> {
    ArrayList<String> list = new ArrayList<>();
    Activity context;
    /**
     * Upper bound on images, and the add cell appears only while the list is shorter than it. It
     * stays 0 unless a constructor sets it, and at 0 no add cell ever shows.
     */
    private int maxNum = 0;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    View.OnClickListener onClickListener;

    public ReportImageAdapter(Activity context) {
        this.context = context;
        // The single-argument form allows nine images.
        maxNum=9;

    }
    public ReportImageAdapter(Activity context,int maxNum){
        this.maxNum = maxNum;
        this.context = context;
    }
    /**
     * Keeps the caller's list itself rather than a copy, so edits made by either side show up
     * after the next refresh.
     */
    public void setList(ArrayList<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public ArrayList<String> getList() {
        return list;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        // The add cell is the slot just past the last image and exists only below the limit: with
        // maxNum 9 and 4 images it is position 4.
        if (list.size() < maxNum && position == list.size()) {
            GlideHelper.with(context, R.drawable.jihuazhaop)
                    .into(holder.image);

            if (onClickListener == null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker gets the full limit together with the current list as its
                        // preselection.
                        PhotoPicker.builder()
                                .setPhotoCount(maxNum)
                                .setShowCamera(true)
                                .setPreviewEnabled(true)
                                .setSelected(list)
                                .start(context);
                    }
                });
            } else {
                holder.itemView.setOnClickListener(onClickListener);
            }
            // The add cell has nothing to delete, so its corner icon is hidden; a recycled view
            // may still have it visible from an image cell.
            holder.stateimage.setVisibility(View.GONE);
        } else {
            GlideHelper.with(context, list.get(position)).into(holder.image);
            // The removal uses the position captured at bind time; notifyDataSetChanged rebinds
            // every cell, so the captured positions are renewed after each removal.
            holder.stateimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
            holder.stateimage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_adapter, parent, false));
    }

    @Override
    public int getItemCount() {
        // One more than the list while below the limit, for the add cell: 4 images of 9 gives 5,
        // and 9 of 9 gives 9.
        return list.size() < maxNum ? list.size() + 1 : list.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView stateimage;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            stateimage = (ImageView) itemView.findViewById(R.id.stateimage);
        }
    }
}
