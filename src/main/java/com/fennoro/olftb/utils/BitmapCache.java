/*
 * displayBmp looks up a decoded bitmap in a static LRU cache shared by all instances. On a miss it
 * clears the ImageView and decodes on the fixed thread pool, trying the thumbnail file before the
 * original. The decoded bitmap is cached under the same key. It is then handed to the
 * ImageCallback on the main thread through this instance's Handler.
 */
package com.fennoro.olftb.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.fennoro.olftb.Providers.ThreadPoolProvider;

import java.io.File;

/**
 * 相册网格的缩略图加载：优先用系统缩略图，没有时按 256 像素以内解码原图；内存缓存，子线程解码，主线程回调。
 */
public class BitmapCache {

    private static final int SIZE = 256;
    /**
     * Capacity is counted in bytes because sizeOf returns each bitmap's byte count. It is an
     * eighth of the heap limit, for example 32 MB of a 256 MB maxMemory, capped so it fits an int.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 加载图片后调用 callback.imageLoad(iv, bitmap, sourcePath)
     *
     * @param thumbPath  缩略图路径，可为空
     * @param sourcePath 原图路径
     */
    public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
                           final ImageCallback callback) {
        if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
            return;
        }
        // The key follows the thumbnail when there is one. The same image requested with and
        // without a thumbnail path is therefore cached under two keys.
        final String key = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
        Bitmap cached = CACHE.get(key);
        // A hit calls back synchronously on the caller's thread and does not touch the ImageView
        // itself.
        if (cached != null) {
            if (callback != null) {
                callback.imageLoad(iv, cached, sourcePath);
            }
            return;
        }
        // Clearing first keeps a reused ImageView from showing its previous image while the decode
        // runs.
        iv.setImageBitmap(null);
        ThreadPoolProvider.getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // A missing or undecodable thumbnail falls back to the original path.
                if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
                    bitmap = ImageUtils.decodeSampled(thumbPath, SIZE, SIZE);
                }
                if (bitmap == null && !TextUtils.isEmpty(sourcePath)) {
                    bitmap = ImageUtils.decodeSampled(sourcePath, SIZE, SIZE);
                }
                if (bitmap != null) {
                    CACHE.put(key, bitmap);
                }
                final Bitmap result = bitmap;
                // The callback runs even when the bitmap is null, so callers must handle a failed
                // decode. params[0] is sourcePath.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.imageLoad(iv, result, sourcePath);
                        }
                    }
                });
            }
        });
    }

    public interface ImageCallback {
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }
}
