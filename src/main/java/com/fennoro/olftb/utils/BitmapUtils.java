/*
 * Prepares images for upload. compressImage hands absolute paths and quality 80 to
 * CompressedImageUtil, and getFile writes a bitmap as a JPEG at quality 90 into the app cache
 * directory.
 */
package com.fennoro.olftb.utils;

import android.graphics.Bitmap;

import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.constant.CompressedImageUtil;

import java.io.File;
import java.io.IOException;

/**
 * 上传前的图片处理
 */
public class BitmapUtils {

    /**
     * 把 srcFile 压缩（长边不超过 1280 像素，JPEG 质量 80）后写到 outFile
     */
    public static void compressImage(File srcFile, File outFile) throws IOException {
        CompressedImageUtil.compressImage(YGApplication.getContext(), srcFile.getAbsolutePath(),
                outFile.getAbsolutePath(), 80);
    }

    /**
     * 把图片存成缓存目录下的 JPEG 文件，用于上传；失败时返回 null
     */
    public static File getFile(Bitmap bitmap) {
        // The name comes from the current time in milliseconds, giving each call its own file
        // name.
        File file = new File(YGApplication.getContext().getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        return ImageUtils.writeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 90) ? file : null;
    }
}
