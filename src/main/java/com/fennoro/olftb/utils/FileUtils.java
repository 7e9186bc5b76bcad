/*
 * Manages a photo folder under the app cache directory that holds images for upload. saveBitmap1
 * writes JPEGs there, and deleteDir removes the folder with everything in it through
 * deleteRecursively. baseName reduces a path to its bare file name. copyFileUsingFileStreams
 * copies a file in 8 KB chunks and reports success as a boolean.
 */
package com.fennoro.olftb.utils;

import android.graphics.Bitmap;

import com.fennoro.olftb.YGApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具：待上传图片的临时目录、文件复制
 */
public class FileUtils {

    /**
     * 待上传图片的临时目录
     */
    private static File getPhotoDir() {
        return new File(YGApplication.getContext().getCacheDir(), "photo");
    }

    /**
     * 把图片以 JPEG 存到临时目录，文件名为 picName.JPEG
     *
     * @return 文件路径，失败时为 null
     */
    public static String saveBitmap1(Bitmap bm, String picName) {
        File dir = getPhotoDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(dir, picName + ".JPEG");
        return ImageUtils.writeBitmap(bm, f, Bitmap.CompressFormat.JPEG, 90) ? f.getAbsolutePath() : null;
    }

    /**
     * 去掉目录和扩展名的文件名："/a/b/123.jpg" 得 "123"，没有扩展名时保留整个名字
     */
    public static String baseName(String path) {
        // lastIndexOf returns -1 when there is no slash, so start becomes 0. A dot inside a
        // directory name, as in "/a.b/c", lies before start, so the whole name "c" is kept.
        int start = path.lastIndexOf("/") + 1;
        int end = path.lastIndexOf(".");
        return path.substring(start, end < start ? path.length() : end);
    }

    /**
     * 删除临时目录及其中的文件
     */
    public static void deleteDir() {
        deleteRecursively(getPhotoDir());
    }

    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, which then goes straight to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Children are deleted first because File.delete fails on a directory that is not empty.
        // Its boolean result is ignored.
        file.delete();
    }

    /**
     * 复制文件
     *
     * @return 是否成功
     */
    public static boolean copyFileUsingFileStreams(File source, File dest) {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(source);
            // FileOutputStream creates dest, or truncates it if it already exists.
            output = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int bytesRead;
            while ((bytesRead = input.read(buf)) != -1) {
                output.write(buf, 0, bytesRead);
            }
            output.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException returns false, and a partly written dest may remain.
            return false;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
