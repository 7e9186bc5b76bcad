/*
 * Renders views into bitmaps, writes bitmaps to files, downloads images, decodes local images to a
 * bounded size and fades bitmaps into an ImageView. The three saving entry points all funnel
 * through savePhotoToSDCard and then writeBitmap, which report failure as false or null instead of
 * throwing. savePic chains getbitmap and saveImageToGallery on a worker thread and posts the toast
 * back to the main thread. convertToBitmap pairs the power-of-two sampling in decodeSampled with a
 * final exact scale.
 */
package com.fennoro.olftb.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具：控件截图、保存到相册、下载、按尺寸解码
 */
public class ImageUtils {

    /**
     * 把控件当前的样子画成图片（白色底）
     */
    public static Bitmap viewSaveToBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has not been laid out reports 0 size, so it is measured unconstrained to its
        // natural size and laid out at the origin so that draw has bounds. The floor of 1 is
        // needed because createBitmap rejects a zero width or height.
        if (width <= 0 || height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = Math.max(view.getMeasuredWidth(), 1);
            height = Math.max(view.getMeasuredHeight(), 1);
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill keeps transparent regions from turning black once the bitmap is saved as
        // JPEG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 控件截图保存到相册
     *
     * @return 图片路径，失败时为 null
     */
    public static String viewSaveToImage(View view) {
        return saveImageToGallery(view.getContext(), viewSaveToBitmap(view));
    }

    /**
     * 控件截图保存到应用缓存目录（不进相册）
     *
     * @return 图片路径，失败时为 null
     */
    public static String getSceenPicturePath(View view) {
        Context context = view.getContext();
        // The external cache is used when available and the internal cache otherwise. Files here
        // are not broadcast to the media scanner.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        String path = new File(dir, "screen_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        // The .jpg suffix makes savePhotoToSDCard choose JPEG.
        return savePhotoToSDCard(viewSaveToBitmap(view), path) ? path : null;
    }

    /**
     * 保存图片到相册目录（Pictures/olftb）并通知媒体库
     *
     * @return 图片路径，失败时为 null
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The olftb subfolder is created by savePhotoToSDCard when it is missing.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "olftb");
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        if (!savePhotoToSDCard(bitmap, file.getAbsolutePath())) {
            return null;
        }
        // The scan broadcast asks the media scanner to index the new file so gallery apps list it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }

    /**
     * 把图片写到指定路径：.png 结尾存 PNG，否则存 JPEG
     *
     * @return 是否成功
     */
    public static boolean savePhotoToSDCard(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        // The result of mkdirs is not checked. If the folder cannot be made, opening the stream in
        // writeBitmap throws and false comes back.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // The match ignores case, so "A.PNG" is saved as PNG and any other extension as JPEG.
        // Quality 100 matters only for JPEG, since PNG is lossless.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        return writeBitmap(bitmap, file, format, 100);
    }

    /**
     * 把图片按格式和质量写到文件
     *
     * @return 是否成功
     */
    static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress's own return value is ignored, and true means only that no IOException
            // occurred.
            bitmap.compress(format, quality, out);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 下载网络图片（须在子线程调用），失败时返回 null
     */
    public static Bitmap getbitmap(String imageUri) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(imageUri).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, so the caller gets null both
            // for network errors and for undecodable content.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 在子线程下载图片并保存到相册，完成后提示
     */
    public static void savePic(final Context context, final String imageUri) {
        // The handler is bound to the main looper so the toast can be shown from the worker
        // thread's result.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                // A failed download passes null on, saveImageToGallery then returns null, and the
                // failure toast is shown.
                final String path = saveImageToGallery(context, getbitmap(imageUri));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, path != null ? "图片已保存至" + path : "图片保存失败！",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.start();
    }

    /**
     * 按不超过 width x height 的大小解码本地图片，失败时返回 null
     */
    public static Bitmap convertToBitmap(String path, int width, int height) {
        Bitmap bitmap = decodeSampled(path, width, height);
        if (bitmap == null) {
            return null;
        }
        // The scale fits the sampled bitmap inside the box: a 500x400 result with a 300x300 target
        // gives min(0.6, 0.75) = 0.6, which is 300x240.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // A scale of 1 or more means the bitmap already fits, and it is never enlarged.
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the source itself, so the source is recycled only when
            // a new bitmap was made.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        }
        return bitmap;
    }

    /**
     * 解码本地图片，按 2 的幂缩小，但不小于 width x height；失败时返回 null
     */
    static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The bounds-only pass reads the size without allocating pixels. A missing or undecodable
        // file leaves outWidth at 0 or less, which yields null.
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample size while the next halving still keeps both sides at or above the
        // target. A 4000x3200 file with a 300x300 target stops at 8 (500x400), because 16 would
        // give 250 wide.
        while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * 渐显地把图片放进 ImageView
     */
    public static void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        // Cross-fades from transparent to the bitmap over 300 ms. Whatever the view showed before
        // is replaced immediately.
        TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{
                new ColorDrawable(Color.TRANSPARENT),
                new BitmapDrawable(imageView.getResources(), bitmap)});
        imageView.setImageDrawable(drawable);
        drawable.startTransition(300);
    }
}
