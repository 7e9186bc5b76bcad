/*
 * Lists the device's photo albums in a grid and passes the tapped album's pictures to a picking
 * page. initView gets the shared AlbumHelper, gives it the application context and sets the click
 * handler. initData then asks the helper for the albums and attaches the adapter. The adapter
 * shows each album's name, its count and its first picture as a cover, loaded through a
 * BitmapCache. getImageGridClass chooses the page to open, and subclasses override it.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
 * 相册列表：点一个相册进入它的图片网格（ImageGridActivity），选好的图片放进 Bimp.drr 后回到发起页。
 * 网格页按返回会重新打开本页，所以进入网格时本页先关闭。
 */
@ContentView(R.layout.activity_test_pic)
public class TestPicActivity extends BaseActivity {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.gridview)
    private GridView gridview;

    /**
     * Starts as an empty list, so the adapter can still count rows when the helper returns no
     * albums.
     */
    private List<ImageBucket> dataList = new ArrayList<ImageBucket>();
    private AlbumHelper helper;

    @Override
    public void initView() {
        tv_title.setText("相册");
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        helper = AlbumHelper.getHelper();
        // The helper comes from a static getter, so it is given the application context rather
        // than this activity.
        helper.init(getApplicationContext());
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TestPicActivity.this, getImageGridClass());
                // The album's images are copied into a new ArrayList, so the grid page gets its
                // own list and not the bucket's.
                intent.putExtra(ImageGridActivity.EXTRA_IMAGE_LIST,
                        new ArrayList<ImageItem>(dataList.get(position).imageList));
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // A null result keeps the current empty list, and the grid then shows no albums.
        List<ImageBucket> buckets = helper.getImagesBucketList(true);
        if (buckets != null) {
            dataList = buckets;
        }
        gridview.setAdapter(new BucketAdapter());
    }

    /**
     * 选图网格页
     */
    protected Class<?> getImageGridClass() {
        // TestPicActivity1 overrides this to open ImageGridActivity1; the click handler asks for
        // the class again on every tap.
        return ImageGridActivity.class;
    }

    private class BucketAdapter extends BaseAdapter {
        /**
         * One BitmapCache and one callback serve every row of this adapter.
         */
        private BitmapCache cache = new BitmapCache();
        private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
            @Override
            public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
                // Rows are recycled, so a late bitmap is used only while the view's tag still
                // equals the first param, which means the row has not been rebound to another
                // album. A null view, bitmap or param leaves the row unchanged.
                if (imageView != null && bitmap != null && params[0] != null
                        && params[0].equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        };

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(TestPicActivity.this, R.layout.item_image_bucket, null);
            }
            ImageBucket bucket = dataList.get(position);
            ImageView iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(bucket.bucketName);
            ((TextView) convertView.findViewById(R.id.tv_count)).setText(String.valueOf(bucket.count));
            if (bucket.imageList != null && bucket.imageList.size() > 0) {
                ImageItem cover = bucket.imageList.get(0);
                // Setting the cover path as the tag before the load is what lets the callback tell
                // whether this row still wants that bitmap.
                iv_cover.setTag(cover.imagePath);
                cache.displayBmp(iv_cover, cover.thumbnailPath, cover.imagePath, callback);
            } else {
                // Clears any cover left from a recycled row when the album has no images.
                iv_cover.setImageDrawable(null);
            }
            return convertView;
        }
    }
}
