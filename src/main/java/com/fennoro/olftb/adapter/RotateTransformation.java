/*
 * A Glide bitmap transformation that turns each decoded image by a fixed angle given at
 * construction.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

//图片旋转操作
public class RotateTransformation extends BitmapTransformation {

    private float rotateRotationAngle = 0f;

    public RotateTransformation(Context context, float rotateRotationAngle) {
        super(context);
        this.rotateRotationAngle = rotateRotationAngle;
    }

    /**
     * The id is the current time in milliseconds, so each call yields a different value and the
     * cache key built from it differs too.
     */
    @Override public String getId() {
        //注意1：这里需要返回一个唯一确定的id。
        // 由于第一步转换完图片后，需要对该bitmap进行缓存。缓存的key会根据这个唯一id 生成。因此这里要保证getId返回的唯一性
        // see  #Engine.java --> loadFromCache(Key key, boolean isMemoryCacheable)
        // see  #DecodeJob.java --> loadFromSourceKey() --> cacheKey = new OriginalKey(id, signature)
        return String.valueOf(System.currentTimeMillis());
    }

    @Override protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {

        Matrix matrix = new Matrix();
        // With an angle of zero the matrix stays identity, so the copy is not rotated.
        if (rotateRotationAngle != 0) {
            matrix.postRotate(rotateRotationAngle);
        }

        // The full source is copied through the matrix with filtering on, and outWidth and
        // outHeight are not used; a 90 degree turn swaps the width and height of the result.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix,true);
    }


}
