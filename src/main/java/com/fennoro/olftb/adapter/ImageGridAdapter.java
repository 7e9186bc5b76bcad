/*
 * Shows one album folder as a grid of thumbnails and lets the user tick and untick pictures, up to
 * a limit shared with Bimp.drr. The constructor clears every item's isSelected flag. Each tap then
 * flips the item, updates selectTotal and the insertion-ordered map of chosen paths, and reports
 * the new count through TextCallback. When the limit is reached, a tap on an unticked picture
 * sends empty message 0 to mHandler instead. Thumbnails load through BitmapCache, and the
 * ImageView tag holding the image path lets the load callback ignore results meant for recycled
 * cells.
 */
package com.fennoro.olftb.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.Bimp;
import com.fennoro.olftb.utils.BitmapCache;
import com.fennoro.olftb.utils.ImageItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册里一个文件夹的图片网格，点图片切换选中。已选的路径放在 map（图片路径 -> 图片路径），
 * 加上 Bimp.drr 里已有的不超过上限（9 张），超出时给 mHandler 发消息 0。
 */
public class ImageGridAdapter extends BaseAdapter {
    private Activity act;
    private List<ImageItem> dataList;
    private Handler mHandler;
    /**
     * Upper bound for Bimp.drr.size() plus selectTotal: 9 through the public constructor, 8 in
     * ImageGridAdapter1.
     */
    private int maxCount;
    private BitmapCache cache;
    private TextCallback textcallback = null;
    /**
     * Count of pictures ticked in this adapter; each tick adds one and each untick removes one, in
     * step with the put and remove on map.
     */
    private int selectTotal = 0;
    /**
     * 已选图片，按选中的先后
     */
    public Map<String, String> map = new LinkedHashMap<String, String>();

    public interface TextCallback {
        void onListen(int count);
    }

    public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler) {
        this(act, list, mHandler, 9);
    }

    /**
     * Protected, so a subclass can set its own limit, as ImageGridAdapter1 does with 8.
     */
    protected ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler, int maxCount) {
        this.act = act;
        this.dataList = list;
        this.mHandler = mHandler;
        this.maxCount = maxCount;
        cache = new BitmapCache();
        // Each visit starts with nothing ticked: earlier picks are already in Bimp.drr and count
        // against the limit there.
        if (list != null) {
            for (ImageItem item : list) {
                item.isSelected = false;
            }
        }
    }

    public void setTextCallback(TextCallback listener) {
        textcallback = listener;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                // The cell may have been recycled for another picture meanwhile.
                if (url != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(act, R.layout.item_image_grid, null);
        }
        final ImageView iv = (ImageView) convertView.findViewById(R.id.iv_image);
        final ImageView selected = (ImageView) convertView.findViewById(R.id.iv_select);
        final ImageItem item = dataList.get(position);
        // The tag is set before displayBmp starts, so the callback can compare it with the path
        // that was loaded.
        iv.setTag(item.imagePath);
        cache.displayBmp(iv, item.thumbnailPath, item.imagePath, callback);
        // The tick icon is redrawn on every bind, because a recycled cell may still show another
        // item's state.
        selected.setImageResource(item.isSelected ? R.drawable.share_sure : R.drawable.share_unsure);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = item.imagePath;
                // Unticking always passes through item.isSelected; a new tick needs room. With
                // maxCount 9, 7 paths in Bimp.drr and 1 ticked here, 8 < 9 lets one more in; after
                // that 9 < 9 fails and the handler is told instead.
                if ((Bimp.drr.size() + selectTotal) < maxCount || item.isSelected) {
                    item.isSelected = !item.isSelected;
                    if (item.isSelected) {
                        selected.setImageResource(R.drawable.share_sure);
                        selectTotal++;
                        map.put(path, path);
                    } else {
                        selected.setImageResource(R.drawable.share_unsure);
                        selectTotal--;
                        map.remove(path);
                    }
                    // The callback is optional and receives only the count ticked in this adapter,
                    // not the Bimp.drr entries.
                    if (textcallback != null) {
                        textcallback.onListen(selectTotal);
                    }
                } else if (mHandler != null) {
                    // 超过上限，由页面提示
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
        return convertView;
    }
}
