/*
 * Manages a grid of selected images, and optionally one video cover, for an upload form. In edit
 * mode each entry shows with a delete icon. While the list is below maxCount, a trailing add cell
 * calls OnAddPicListener or opens the PhotoPicker. In view mode only the entries show. A video
 * cover, when set, is kept at index 0 of the same list and is stripped again by getImageUlrList,
 * and getItemCount also refreshes the optional count label.
 */
package com.fennoro.olftb.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

public class SelectImageViewAdapter extends RecyclerView.Adapter<SelectImageViewAdapter.ImageViewAdapterVh> {
    private ArrayList<String> imageUlrList;
    OnAddPicListener onAddPicListener;
    private Context mContext;
    //isVideo标记这次上传的类型
    private boolean isVideo = false;
    /**
     * Path of the video cover; a null or empty value means there is none, which is what
     * getImageUlrList and setImageUlrList test.
     */
    private String videoPic;
    /**
     * True by default; false switches to view mode, with no add cell and no delete icons.
     */
    private boolean isEdit = true;
    private int maxCount;
    /**
     * Optional label that getItemCount fills with the used and maximum counts.
     */
    private TextView selectCount;


    public SelectImageViewAdapter(Context ctx, int maxCount) {
        this.maxCount = maxCount;
        imageUlrList = new ArrayList<String>();
        mContext = ctx;
    }


    public SelectImageViewAdapter(Context ctx, int maxCount, TextView selectCount) {
        this.maxCount = maxCount;
        imageUlrList = new ArrayList<String>();
        mContext = ctx;
        this.selectCount = selectCount;
    }

    public SelectImageViewAdapter(Context mContext, List<String> urlList, int maxCount) {
        this.maxCount = maxCount;
        this.mContext = mContext;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setOnAddPicListener(OnAddPicListener onAddPicListener) {
        this.onAddPicListener = onAddPicListener;
    }

    public String getVideoPic() {
        return videoPic;
    }

    /**
     * Setting a cover marks the upload as video and inserts the cover in front of the existing
     * entries; in edit mode the add cell is then hidden.
     */
    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
        isVideo = true;
        imageUlrList.add(0, videoPic);
        notifyDataSetChanged();
    }

    public ArrayList<String> getImageUlrList() {
        // Works on a copy so the live list keeps its cover entry; when a cover is set, index 0 is
        // taken to be it and is dropped.
        ArrayList<String> listCopy = new ArrayList<>(imageUlrList);
        if (!TextUtils.isEmpty(videoPic)) {
            listCopy.remove(0);
        }
        return listCopy;
    }

    public ArrayList<String> getList() {
        return imageUlrList;
    }


    public void addImageUlr(List<String> imageUl) {
        imageUlrList.addAll(imageUl);
        notifyDataSetChanged();
    }

    /**
     * A null list becomes an empty one, and an existing cover is put back at index 0 so the
     * cover-first order holds after replacement.
     */
    public void setImageUlrList(ArrayList<String> imageUlrList) {
        if (imageUlrList != null)
            this.imageUlrList = imageUlrList;
        else
            this.imageUlrList = new ArrayList<String>();
        if (!TextUtils.isEmpty(videoPic)) {
            this.imageUlrList.add(0, videoPic);
        }
        notifyDataSetChanged();
    }

    @Override
    public ImageViewAdapterVh onCreateViewHolder(ViewGroup parent, final int position) {
        // The view is inflated without a parent, so the root's layout params from XML are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.gridview_item, null);
        ImageViewAdapterVh vh = new ImageViewAdapterVh(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ImageViewAdapterVh holder, final int position) {
        // A recycled cell may have been hidden as the add slot in video mode, so each bind makes
        // the cell visible first.
        holder.itemView.setVisibility(View.VISIBLE);
        if (!isEdit) {
            // Entries starting with http are loaded as full URLs; anything else is a relative path
            // that gets the image host prefix.
            if (imageUlrList.get(position).startsWith("http")) {
                GlideHelper.with(mContext, imageUlrList.get(position),4)
                        .into(holder.iv_image);
            } else {
                GlideHelper.with(mContext, "http://image.photohost.example/" + imageUlrList.get(position),4)
                        .into(holder.iv_image);
            }
            // The play overlay marks only the entry equal to the video cover.
            if (imageUlrList.get(position).equals(videoPic)) {
                holder.iv_video_pay.setVisibility(View.VISIBLE);
            } else {
                holder.iv_video_pay.setVisibility(View.GONE);
            }

            holder.iv_delete.setVisibility(View.GONE);
        } else {
            // The add cell is the last position and exists only below maxCount: with maxCount 9
            // and 3 entries, getItemCount is 4 and position 3 is the add cell.
            if (imageUlrList.size() < maxCount && position == getItemCount() - 1) {
                if (isVideo) {
                    // In video mode the add slot is still counted but hidden, so no images can be
                    // added next to a video.
                    holder.itemView.setVisibility(View.GONE);
                } else {
                    GlideHelper.with(mContext, R.drawable.ic_app_pic)
                            .into(holder.iv_image);
                    holder.iv_delete.setVisibility(View.GONE);
                    holder.iv_video_pay.setVisibility(View.GONE);
                    holder.iv_image.setOnClickListener(v -> {
                        if (onAddPicListener != null)
                            onAddPicListener.onAddPic();
                        else {
                            // The picker is limited to the room left, for example 9 minus 3 gives
                            // 6; mContext must be an Activity for this cast.
                            PhotoPicker.builder()
                                    .setPhotoCount(maxCount - imageUlrList.size())
                                    .setShowCamera(true)
                                    .setPreviewEnabled(false)
                                    .start((Activity) mContext);
                        }
                    });
                }
            } else {
                // Clears any add-cell listener left on a recycled view before the preview listener
                // is set.
                holder.iv_image.setOnClickListener(null);
                if (imageUlrList.get(position).startsWith("http")) {
                    GlideHelper.with(mContext, imageUlrList.get(position),4).into(holder.iv_image);
                } else {
                    GlideHelper.with(mContext, "http://image.photohost.example/" + imageUlrList.get(position),4)
                            .into(holder.iv_image);
                }
                if (imageUlrList.get(position).equals(videoPic)) {
                    holder.iv_video_pay.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_video_pay.setVisibility(View.GONE);
                }
                holder.iv_image.setOnClickListener(v -> {
                    ArrayList<String> imgeUrlS = new ArrayList<>();
                    // Every entry, the cover included, goes through RequestUrlPaths.getImageUrl,
                    // so the preview shows the same list and position as the grid.
                    for (int i = 0; i < imageUlrList.size(); i++) {
                        imgeUrlS.add(RequestUrlPaths.getImageUrl(imageUlrList.get(i)));
                    }

                    PhotoPreview.builder()
                            .setPhotos(imgeUrlS)
                            .setCurrentItem(position)
                            .setShowToolbar(false)
                            .start((Activity) mContext);
                });
                holder.iv_delete.setVisibility(View.VISIBLE);
            }

            // The position is stored in the tag and read back at click time, so the handler
            // removes the entry the view was last bound to.
            holder.iv_delete.setTag(position);
            holder.iv_delete.setOnClickListener(v -> {
                int position1 = (int) v.getTag();
                if (imageUlrList.get(position1).equals(videoPic)) {
                    videoPic = "";
                }
                // Removing the cover also clears videoPic, and any removal resets isVideo, which
                // brings the add cell back.
                imageUlrList.remove(position1);
                isVideo = false;
                notifyDataSetChanged();
            });
        }
    }

    @Override
    public int getItemCount() {
        // View mode counts entries only; in edit mode the count label is refreshed on every call.
        if (!isEdit) return imageUlrList.size();
        if (selectCount != null) {
            selectCount.setText(imageUlrList.size() + "/" + maxCount);
        }
        // Adds one slot for the add cell while below the limit, so 9 of 9 yields 9 and 8 of 9 also
        // yields 9.
        return imageUlrList.size() < maxCount ? imageUlrList.size() + 1 : imageUlrList.size();
    }

    class ImageViewAdapterVh extends RecyclerView.ViewHolder {
        ImageView iv_image;
        ImageView iv_delete;
        ImageView iv_video_pay;

        public ImageViewAdapterVh(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.image);
            iv_delete = (ImageView) itemView.findViewById(R.id.stateimage);
            // Each new holder sets the delete icon's image in code.
            iv_delete.setImageResource(R.drawable.ic_order_details_failure);
            iv_video_pay = itemView.findViewById(R.id.iv_video_pay);
        }
    }


    public interface OnAddPicListener {
        void onAddPic();
    }
}
