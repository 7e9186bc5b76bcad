/*
 * Shows up to nine picture URLs in a RecyclerView grid. A tap either hands the picture's index to
 * a registered OnItemClickListener or, when none is set, opens a full-screen PhotoPreview of all
 * pictures. With exactly four pictures the adapter reports six cells and leaves cells 2 and 5
 * blank, so onBindViewHolder and getItemCount must keep the same position-to-picture mapping. The
 * preview offers a long-press list whose first entry runs savePic. savePic fetches the bitmap on a
 * worker thread, writes it to the gallery and reports the outcome by toast on the main thread.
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
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPreview;
import me.iwf.photopicker.event.PhotoOnLongClick;
import me.iwf.photopicker.event.PhotoOnLongClickManager;

public class PicAdapter extends RecyclerView.Adapter<PicAdapter.ViewHolder> {
    Context mContext;
    List<String> picList;

    /**
     * These entries are shown on long press in the preview. The long-press handler compares the
     * chosen entry with the first string to decide whether to save.
     */
    private ArrayList<String> onLongClickListData = new ArrayList<String>();// 添加长按弹出列表

    public interface OnItemClickListener {
        void onClick(int position, View v);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public PicAdapter(Context context, List<String> picList) {
        onLongClickListData.add("保存");
        onLongClickListData.add("取消");
        this.mContext = context;
        this.picList = picList;
    }

    /**
     * A null list is replaced by an empty one, so getItemCount and onBindViewHolder can call
     * size() without a null check.
     */
    public void setPicList(List<String> picList) {
        if (picList == null) {
            this.picList = new ArrayList<>();
        } else {
            this.picList = picList;
        }
        notifyDataSetChanged();
    }

    public List<String> getPicList() {
        return picList;
    }

    public PicAdapter(Context context) {
        this(context, new ArrayList<String>());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_news_pic, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // With four pictures, cells 2 and 5 are spacers. They get the transparent error drawable,
        // and their click listener is cleared because a recycled holder may still carry one from
        // an earlier picture cell.
        if (picList.size() == 4 && (position == 2 || position == 5)) {
            Glide.with(mContext).load(position).error(R.drawable.transparent).into(holder.imageView);
            holder.imageView.setOnClickListener(null);
            return;
        }
        // Cells after the spacer at 2 are shifted back by one: position 3 shows picture 2 and
        // position 4 shows picture 3.
        if (picList.size() == 4 && position > 1) {
            Glide.with(mContext).load(picList.get(position - 1)).into(holder.imageView);
        } else {
            Glide.with(mContext).load(picList.get(position)).into(holder.imageView);
        }

        // Click event for onItemClickListener
        final int index = picList.size() == 4 && position > 1 ? position - 1 : position;
        // The index passed to the listener and to the preview uses the same shift as the image
        // load, so tapping cell 4 of a four-picture grid reports picture 3.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(index, v);
                } else {
                    // The preview list is built from every picture, not only the first nine shown
                    // in the grid, with every "@!app" occurrence removed from each URL.
                    ArrayList<String> photos = new ArrayList<String>();
                    for (int i = 0; i < picList.size(); i++) {
                        photos.add(picList.get(i).replace("@!app", ""));
                    }

                    // The handler is registered on a shared singleton just before the preview
                    // starts, so the most recently opened preview decides what a long press does.
                    PhotoOnLongClickManager.getInstance().setOnLongClickListener(
                            new PhotoOnLongClick() {
                                @Override
                                public void sendOnLongClick(int clickPosition,
                                                            String photo) {
                                    if (onLongClickListData.get(clickPosition).equals(
                                            "保存")) {
                                        savePic(photo);
                                    }
                                }
                            });

                    // The context must be an Activity for this cast. The preview opens at index
                    // with its toolbar hidden.
                    PhotoPreview.builder().setPhotos(photos)
                            .setCurrentItem(index).setShowToolbar(false)
                            .setOnLongClickListData(onLongClickListData)
                            .start((Activity) mContext);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Four pictures yield six cells, two of them spacers. Any other count is capped at nine,
        // so pictures from the tenth onward get no cell.
        if (picList.size() == 4) {
            return 6;
        } else {
            return picList.size() > 9 ? 9 : picList.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
        }
    }

    private void savePic(final String imageUri) {
        // Without a network connection no thread is started, and a toast reports it at once.
        if (NetWorkUtil.isNetWork(mContext)) {
            new Thread() {
                public void run() {
                    // The bitmap is fetched here, on the worker thread rather than the main
                    // thread. A null result is reported as a server connection error.
                    Bitmap bitmap = ImageUtils.getbitmap(imageUri);
                    if (null == bitmap) {
                        // The toasts are shown on the main thread; this worker thread has no
                        // Looper and ends once it has posted them.
                        new Handler(Looper.getMainLooper()).post(() -> YGApplication.showToast(mContext,
                                R.string.server_connect_error,
                                Toast.LENGTH_SHORT).show());
                    } else {
                        try {
                            // A null path from saveImageToGallery is reported as failure; any
                            // other result is reported as success.
                            String path = ImageUtils.saveImageToGallery(mContext, bitmap);
                            new Handler(Looper.getMainLooper()).post(() -> YGApplication.showToast(mContext, path != null ? "保存成功！" : "保存失败！",
                                    Toast.LENGTH_SHORT).show());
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
            YGApplication.showToast(mContext, R.string.network_not_connected,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
