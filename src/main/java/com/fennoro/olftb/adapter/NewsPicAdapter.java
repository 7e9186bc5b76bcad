/*
 * Shows a post's pictures in a RecyclerView, capped at nine cells, and spreads exactly four
 * pictures over six cells with two blanks. A tap goes to the item click listener if one is set.
 * Otherwise it opens a full-screen PhotoPreview of every picture with a save/cancel long-press
 * menu. Choosing save downloads the bitmap on a background thread, writes it to the gallery and
 * posts a result Toast back to the main thread.
 */
package com.fennoro.olftb.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPreview;
import me.iwf.photopicker.event.PhotoOnLongClick;
import me.iwf.photopicker.event.PhotoOnLongClickManager;

public class NewsPicAdapter extends RecyclerView.Adapter<NewsPicAdapter.ViewHolder> {

    Context mContext;
    List<PicBean> picList;
    /**
     * These are the long-press menu labels for the preview. The preview's callback index points
     * into this list, and only the save entry acts.
     */
    private ArrayList<String> onLongClickListData = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int position, View view);
    }

    /**
     * Null becomes an empty list so that getItemCount and binding never see null.
     */
    public void setPicList(List<PicBean> picList) {
        if (picList == null) {
            picList = new ArrayList<>();
        }
        this.picList = picList;
        notifyDataSetChanged();
    }

    public NewsPicAdapter(Context context) {
        this(context, new ArrayList<PicBean>());
    }

    /**
     * The list is kept by reference and, unlike setPicList, is not guarded against null.
     */
    public NewsPicAdapter(Context context, List<PicBean> list) {
        onLongClickListData.add("保存");
        onLongClickListData.add("取消");
        mContext = context;
        picList = list;
    }

    @Override
    public NewsPicAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new NewsPicAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_news_pic,
                viewGroup, false));
    }


    @Override
    public void onBindViewHolder(NewsPicAdapter.ViewHolder viewHolder, int i) {
        // 四张图时按 2x3 排列，位置 2 和 5 留空
        if (picList.size() == 4 && (i == 2 || i == 5)) {
            // Blank cells show the transparent drawable and drop any click listener left from an
            // earlier binding of this holder.
            Glide.with(mContext).load(i).error(R.drawable.transparent).into(viewHolder.imageView);
            viewHolder.imageView.setOnClickListener(null);
        } else {
            // Cells after the blank at 2 shift down by one, so cells 3 and 4 show pictures 2 and
            // 3, while cells 0 and 1 are unchanged.
            if (picList.size() == 4 && i > 1) {
                i--;
            }
            Glide.with(mContext).load(picList.get(i).getSmallPicUrl()).into(viewHolder.imageView);
            // The adjusted picture index, not the cell index, is captured for the listener and the
            // preview.
            final int index = i;
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(index, v);
                    } else {
                        // The preview lists the full-size URL of every picture, including any
                        // beyond the nine cells. It opens at the tapped picture and needs an
                        // Activity context.
                        final ArrayList<String> photos = new ArrayList<>();
                        for (int i1 = 0; i1 < picList.size(); i1++) {
                            photos.add(picList.get(i1).getPicUrl());
                        }
                        // The long-press handler is stored in a shared singleton, replacing
                        // whatever handler was set there before.
                        PhotoOnLongClickManager.getInstance().setOnLongClickListener(new PhotoOnLongClick() {
                            @Override
                            public void sendOnLongClick(int index, String url) {
                                if (onLongClickListData.get(index).equals("保存")) {
                                    savePic(url);
                                }
                            }
                        });
                        PhotoPreview.builder()
                                .setPhotos(photos)
                                .setCurrentItem(index)
                                .setShowToolbar(false)
                                .setOnLongClickListData(onLongClickListData)
                                .start((Activity) mContext);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // For example, 4 pictures give 6 cells, 12 give 9, and 7 give 7.
        return picList.size() == 4 ? 6 : picList.size() > 9 ? 9 : picList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    private void savePic(final String imageUri) {
        // Without a network the failure toast is shown at once and no thread starts.
        if (NetWorkUtil.isNetWork(mContext)) {
            new Thread() {
                @Override
                public void run() {
                    // The download runs here because this runs on the worker thread and not on the
                    // main thread.
                    Bitmap bitmap = ImageUtils.getbitmap(imageUri);
                    if (bitmap == null) {
                        // The Toasts are raised on the main thread, as this worker thread has no
                        // Looper; it ends once it has posted them.
                        new Handler(Looper.getMainLooper()).post(() -> (YGApplication.showToast(mContext, R.string.server_connect_error, Toast.LENGTH_SHORT)).show());
                    } else {
                        try {
                            String path = ImageUtils.saveImageToGallery(mContext, bitmap);
                            // A null path from the gallery save is reported as a failure.
                            new Handler(Looper.getMainLooper()).post(() -> (YGApplication.showToast(mContext, path != null ? "保存成功！" : "保存失败！", Toast.LENGTH_SHORT)).show());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Looper.prepare();
                            Looper.loop();
                        }
                    }

                    super.run();
                }
            }.start();
        } else {
            (YGApplication.showToast(mContext, R.string.network_not_connected, Toast.LENGTH_SHORT)).show();
        }
    }
}
