/*
 * Gathers the images from all album buckets into one flat list, shows them in a grid and tracks
 * the picked paths in selected. Tapping a cell toggles its path, and new picks are refused once
 * canSelect is reached; the counter on the right button updates after each change. The Done button
 * returns the picks together with the incoming type, while back returns nothing.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.utils.AlbumHelper;
import com.fennoro.olftb.utils.BitmapCache;
import com.fennoro.olftb.utils.ImageBucket;
import com.fennoro.olftb.utils.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 从本机相册选多张图片。canselect 最多可选几张；完成时以 RESULT_OK 返回 "photos"（图片路径列表），
 * 并原样带回 "type"。
 */
@ContentView(R.layout.activity_add_pic)
public class AddPicActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.gridview)
    private GridView gridview;

    /**
     * The upper limit, read from canselect and 9 when the extra is absent. A value of zero or less
     * means nothing can be picked.
     */
    private int canSelect;
    private List<ImageItem> images = new ArrayList<ImageItem>();
    /**
     * Picked image paths in the order they were tapped, passed back unchanged in the result.
     */
    private ArrayList<String> selected = new ArrayList<String>();

    @Override
    public void initView() {
        canSelect = getIntent().getIntExtra("canselect", 9);
        tv_title.setText("选择图片");
        tv_right.setVisibility(View.VISIBLE);
        back_ll.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        // With the default limit the counter starts at 完成(0/9).
        showCount();
    }

    @Override
    public void initData() {
        AlbumHelper helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        List<ImageBucket> buckets = helper.getImagesBucketList(true);
        // Buckets with a null list are skipped, and the grid shows the images from the rest, or
        // nothing if none are left.
        if (buckets != null) {
            for (ImageBucket bucket : buckets) {
                if (bucket.imageList != null) {
                    images.addAll(bucket.imageList);
                }
            }
        }
        // The adapter reads images directly, so it is set only after the list is filled.
        gridview.setAdapter(new PicAdapter());
    }

    private void showCount() {
        // Math.max keeps a negative limit from showing as a negative number.
        tv_right.setText("完成(" + selected.size() + "/" + Math.max(canSelect, 0) + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.tv_right:
                Intent data = new Intent();
                data.putStringArrayListExtra("photos", selected);
                // type defaults to 1 when the caller did not pass it.
                data.putExtra("type", getIntent().getIntExtra("type", 1));
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    private class PicAdapter extends BaseAdapter {
        /**
         * One cache per adapter, shared by every cell.
         */
        private BitmapCache cache = new BitmapCache();
        private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
            @Override
            public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
                // The cell may show another picture by the time the bitmap arrives.
                if (imageView != null && bitmap != null && params[0] != null
                        && params[0].equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        };

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, so a view is inflated only when none is passed in, and
            // everything below is reset for the new position.
            if (convertView == null) {
                convertView = View.inflate(AddPicActivity.this, R.layout.item_image_grid, null);
            }
            final ImageView iv = (ImageView) convertView.findViewById(R.id.iv_image);
            final ImageView iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            final String path = images.get(position).imagePath;
            // The tag records which path the cell now shows, for the check in the load callback.
            iv.setTag(path);
            cache.displayBmp(iv, images.get(position).thumbnailPath, path, callback);
            // The marker is set from selected on every bind, since a recycled cell may still show
            // its old state.
            iv_select.setImageResource(selected.contains(path) ? R.drawable.share_sure : R.drawable.share_unsure);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a picked image always unpicks it, even when the limit is reached.
                    if (selected.contains(path)) {
                        selected.remove(path);
                    } else if (selected.size() < canSelect) {
                        selected.add(path);
                    } else {
                        showToast("最多选择" + Math.max(canSelect, 0) + "张图片");
                        return;
                    }
                    iv_select.setImageResource(selected.contains(path) ? R.drawable.share_sure : R.drawable.share_unsure);
                    showCount();
                }
            });
            return convertView;
        }
    }
}
