/*
 * Bitmap helpers for picked images. getPathBitmap decodes a content uri with power-of-two
 * downsampling toward a target size, Bitmap2Bytes encodes a bitmap as PNG bytes, and
 * BytesToInStream wraps bytes in a stream. Both byte helpers return null for null input.
 */
package com.fennoro.olftb.view.photoalbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选图后的处理：按目标尺寸缩小读取图片，图片和字节、输入流之间的转换
 */
public class Utils {

    /**
     * 读取 uri 的图片，按不小于 width×height 的最大缩小倍数采样，避免原图太大
     */
    public static Bitmap getPathBitmap(Context context, Uri uri, int width, int height) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        close(in);
        int sample = 1;
        // Doubles the sample while halving once more still covers the target. Example: 4000×3000
        // with target 1000×700 gives 1→2 (2000, 1500), 2→4 (1000, 750), then stops at 500 < 1000,
        // so sample is 4 and the result is about 1000×750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        in = context.getContentResolver().openInputStream(uri);
        // The uri is reopened because the first stream was consumed by the bounds pass.
        // decodeStream returns null if the data cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        close(in);
        return bitmap;
    }

    /**
     * 图片转成 PNG 字节，图片为 null 时返回 null
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static InputStream BytesToInStream(byte[] bytes) {
        if (bytes == null) return null;
        return new ByteArrayInputStream(bytes);
    }

    private static void close(InputStream in) {
        if (in == null) return;
        try {
            in.close();
        } catch (IOException e) {
            // A failure to close is logged and not thrown, so a decoded bitmap is still returned.
            e.printStackTrace();
        }
    }
}
