/*
 * Lets the user pick photos from the device's image store in a four-column grid and returns the
 * picks through EventBus as a SelectPhotoEvent. initView sets up the grid and the album helper;
 * initData reads the starting count and the cap from the intent, flattens every bucket into one
 * list and binds it to the inner ImageAdapter. The adapter and the activity share selectNum,
 * selectMax, selectImage and the "完成(n/m)" label, and changeSelectState is the one path that keeps
 * all four in step. Adapter cell 0 opens the camera and every other cell maps to list index
 * position - 1. Previews and camera shots come back through onActivityResult.
 */
package com.fennoro.olftb.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.ImageGridAdapter;
import com.fennoro.olftb.eventbus.SelectPhotoEvent;
import com.fennoro.olftb.utils.AlbumHelper;
import com.fennoro.olftb.utils.BitmapCache;
import com.fennoro.olftb.utils.HeadImageUtils;
import com.fennoro.olftb.utils.ImageBucket;
import com.fennoro.olftb.utils.ImageItem;
import com.fennoro.olftb.utils.SDcardUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_selectphono)
public class SelectPhonoActivity extends BaseActivity {
    @ViewInject(R.id.back)
    private TextView back;
    /**
     * Used as the request code when asking for the camera permission from the camera cell.
     */
    public static int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 88888;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    private ImageAdapter imageAdapter;
    /**
     * Upper limit on picks; a tap that would select more than this is ignored.
     */
    private int selectMax;
    /**
     * Running count shown in the label; it starts at the caller's count, not at zero.
     */
    private int selectNum;
    /**
     * Items picked in this screen; this same list instance is handed to the event posted on
     * finish.
     */
    private List<ImageItem> selectImage;
    private String selectImageId;
    private AlbumHelper helper;

    @Override
    public void initView() {

        recyclerview.setLayoutManager(new GridLayoutManager(context, 4));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The helper is set up here and queried in initData for the image buckets.
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
    }

    @Override
    public void initData() {
        // With no extras the label starts as "完成(0/9)"; a caller passing selectNum 2 and selectMax
        // 5 gets "完成(2/5)".
        selectNum = getIntent().getIntExtra("selectNum", 0);
        selectMax = getIntent().getIntExtra("selectMax", 9);
        tv_right.setText("完成(" + selectNum + "/" + selectMax + ")");
        // Images from every bucket are merged into one flat list, so the grid shows no album
        // grouping.
        List<ImageBucket> imageBucketLists = helper.getImagesBucketList(true);
        List<ImageItem> imgList = new ArrayList<>();
        for (ImageBucket imageBucket : imageBucketLists) {

            imgList.addAll(imageBucket.imageList);
        }
        imageAdapter = new ImageAdapter(imgList);
        recyclerview.setAdapter(imageAdapter);
        // Starts empty and is filled by changeSelectState and by binding items whose isSelected
        // flag is set.
        selectImage = new ArrayList<>();
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current selection, which may be empty, and closes the screen.
                EventBus.getDefault().post(new SelectPhotoEvent(selectImage));
                finish();

            }
        });
    }

    /**
     * Grid adapter with one extra leading cell for the camera, so adapter position p shows list
     * item p - 1.
     */
    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        final String TAG = getClass().getSimpleName();
        private List<ImageItem> list;
        BitmapCache cache;

        private ImageGridAdapter.TextCallback textcallback = null;

        public ImageAdapter(List<ImageItem> list) {
            this.list = list;
            cache = new BitmapCache();
        }

        public List<ImageItem> getList() {
            return list;
        }

        /**
         * Takes a list index, not an adapter position. It flips the item's flag, moves selectNum
         * by one, adds or removes the item in selectImage and refreshes the label. Selecting index
         * 3 with selectNum 1 of 9 gives "完成(2/9)".
         */
        public void changeSelectState(boolean state, int position) {
            list.get(position).isSelected = state;
            if (state) {
                selectNum++;
                selectImage.add(list.get(position));
            } else {
                selectNum--;
                selectImage.remove(list.get(position));
            }
            tv_right.setText("完成(" + selectNum + "/" + selectMax + ")");
            // A full refresh rebinds every cell, and the bind step re-syncs selectImage with the
            // flags.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, final int position) {
            // 第0项为拍照入口，图片从第1项开始
            if (position == 0) {
                // Hiding the tick on the camera cell keeps its click listener, which reads
                // position - 1, from being reached there.
                holder.stateimage.setVisibility(View.GONE);
                holder.image.setImageResource(R.drawable.share_take_picture);
            } else {
                holder.stateimage.setVisibility(View.VISIBLE);
                // Each bind re-syncs selectImage with the item's flag. The contains check keeps an
                // item from being added twice across rebinds.
                if (list.get(position - 1).isSelected) {
                    if (!selectImage.contains(list.get(position - 1)))
                        selectImage.add(list.get(position - 1));
                    holder.stateimage.setImageResource(R.drawable.share_sure);
                } else {
                    selectImage.remove(list.get(position - 1));
                    holder.stateimage.setImageResource(R.drawable.share_unsure);
                }
                // The tag stores the path this holder now shows; the load callback checks it
                // before setting a bitmap.
                holder.image.setTag(list.get(position - 1).imagePath);
                cache.displayBmp(holder.image,
                        list.get(position - 1).thumbnailPath,
                        list.get(position - 1).imagePath, callback);
            }
            holder.stateimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!list.get(position - 1).isSelected) {
                        // At the cap a tap on an unselected tick does nothing. With selectNum 9 of
                        // 9, a tenth pick is ignored, but deselecting still works.
                        if (selectNum < selectMax) {
                            changeSelectState(true, position - 1);
                        }
                    } else {
                        changeSelectState(false, position - 1);
                    }
                }
            });
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        // Opens the camera only if the permission is already granted. If rationale
                        // is due, only a toast is shown; otherwise the permission is requested and
                        // this tap does not open the camera.
                        if (ContextCompat.checkSelfPermission(SelectPhonoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(SelectPhonoActivity.this, Manifest.permission.CAMERA)) {
                                showToast("去应用管理中心设置拍照权限");
                            } else {
                                ActivityCompat.requestPermissions(SelectPhonoActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                            }
                        } else {
                            HeadImageUtils.openCameraImage(SelectPhonoActivity.this);
                        }
                    } else {
                        // Opens a preview with the path, list index, current count and state (1
                        // selected, -1 not). Request code 0 is matched in onActivityResult.
                        Intent intent = new Intent(SelectPhonoActivity.this, BigPictureActivity.class);
                        intent.putExtra("photopath", list.get(position - 1).imagePath);
                        intent.putExtra("position", position - 1);
                        intent.putExtra("num", selectNum);
                        intent.putExtra("state", list.get(position - 1).isSelected ? 1 : -1);
                        startActivityForResult(intent, 0);
                    }
                }
            });
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(View.inflate(context, R.layout.gridview_item, null));
        }

        @Override
        public int getItemCount() {
            // One extra for the camera cell: 3 images give 4 cells, and cell 1 shows list index 0.
            return list.size() + 1;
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

        /**
         * A bitmap is applied only when the first param matches the view's tag. A load that
         * finishes after the holder is rebound to another path is logged and dropped.
         */
        BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

            @Override
            public void imageLoad(ImageView imageView, Bitmap bitmap,
                                  Object... params) {
                if (imageView != null && bitmap != null) {
                    String url = (String) params[0];
                    if (url != null && url.equals((String) imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        Log.e(TAG, "callback, bmp not match");
                    }
                } else {
                    Log.e(TAG, "callback, bmp null");
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Preview result, accepted only with result code 30 and a non-empty "photo" extra.
        if (requestCode == 0 && resultCode == 30) {
            if (!TextUtils.isEmpty(data.getStringExtra("photo"))) {
                int state = data.getIntExtra("state", 1);
                // This is a list index, as sent in the preview intent, so it goes straight to
                // changeSelectState. State 1 selects only if the item is unselected and under the
                // cap; state -1 deselects only a selected item.
                int position = data.getIntExtra("position", 0);
                if (state == 1) {
                    if (!imageAdapter.getList().get(position).isSelected && selectNum < selectMax) {
                        imageAdapter.changeSelectState(true, position);
                    }
                } else if (state == -1) {
                    if (imageAdapter.getList().get(position).isSelected) {
                        imageAdapter.changeSelectState(false, position);
                    }
                }
            }
        }
        // 拍照返回
        if (requestCode == 5001) {
            // The camera shot is posted as a single selected item, apart from selectImage and the
            // cap, and the screen closes at once.
            if (HeadImageUtils.imageUriFromCamera != null) {
                ImageItem imageItem = new ImageItem();
                imageItem.isSelected = true;
                imageItem.imagePath = SDcardUtil.getRealFilePath(this, HeadImageUtils.imageUriFromCamera);
                imageItem.thumbnailPath = SDcardUtil.getRealFilePath(this, HeadImageUtils.imageUriFromCamera);
                EventBus.getDefault().post(new SelectPhotoEvent(imageItem));
                finish();
            }
        }
    }
}
