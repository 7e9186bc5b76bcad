/*
 * Builds Glide requests from a String, a resource id or any other model. Bare relative strings are
 * turned into image server URLs through RequestUrlPaths. When a radius is given, it adds a center
 * crop followed by a rounded-corner transform. RoundTransform draws the source bitmap through a
 * BitmapShader into a rounded rectangle, on a bitmap taken from Glide's pool when one is
 * available.
 */
package com.fennoro.olftb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fennoro.olftb.constant.RequestUrlPaths;

/**
 * Glide 加载图片。String 的图片地址不以 http 开头、又不是本地路径时，加上图片服务器地址。
 */
public class GlideHelper {

    public static DrawableRequestBuilder<?> with(Context context, Object model) {
        return with(context, model, 0);
    }

    /**
     * @param radius 圆角半径（dp），0 为不做圆角
     */
    public static DrawableRequestBuilder<?> with(Context context, Object model, int radius) {
        DrawableRequestBuilder<?> builder;
        // null is routed to the String branch, so it passes through toUrl unchanged.
        if (model == null || model instanceof String) {
            builder = Glide.with(context).load(toUrl((String) model));
        } else if (model instanceof Integer) {
            // Integer models use the resource-id overload of load.
            builder = Glide.with(context).load((Integer) model);
        } else {
            builder = Glide.with(context).load(model);
        }
        if (radius > 0) {
            // CenterCrop runs first, so the corners are rounded on the cropped bitmap.
            builder = builder.transform(new CenterCrop(context), new RoundTransform(context, radius));
        }
        return builder;
    }

    private static String toUrl(String path) {
        // Empty strings, absolute paths such as "/sdcard/x.jpg" and strings with a scheme ("://",
        // "file:", "content:") pass through. Only something like "img/a.jpg" goes to getImageUrl.
        if (path == null || path.length() == 0 || path.startsWith("/") || path.contains("://")
                || path.startsWith("file:") || path.startsWith("content:")) {
            return path;
        }
        return RequestUrlPaths.getImageUrl(path);
    }

    /**
     * 圆角变换
     */
    private static class RoundTransform extends BitmapTransformation {

        private final float radius;
        private final int radiusDp;

        RoundTransform(Context context, int radiusDp) {
            super(context);
            this.radiusDp = radiusDp;
            // Radius in pixels is density times dp: 8dp at density 2 gives 16px.
            this.radius = context.getResources().getDisplayMetrics().density * radiusDp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // The output has the input's size; outWidth and outHeight are not used.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            // The rectangle matches the bitmap size, so the shader maps pixels one to one and only
            // the corners are cut away.
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The id includes radiusDp, so Glide keeps separate cache entries for each radius.
            return "GlideHelper.RoundTransform(" + radiusDp + ")";
        }
    }
}
