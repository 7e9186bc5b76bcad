/*
 * Starts the system camera or gallery picker for a result on the given Activity. The caller's
 * onActivityResult tells the two apart by request code. openCameraImage first creates a target
 * file and stores its Uri in a static field, and the result handler reads the photo from there.
 * Because the fields are static, a second capture overwrites the Uri of the first.
 */
package com.fennoro.olftb.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照和从相册选图。拍照结果在 onActivityResult 的 5001 中读 imageUriFromCamera，相册结果在 5002 中读 data.getData()。
 */
public class HeadImageUtils {

    /** 拍照的请求码 */
    private static final int GET_IMAGE_BY_CAMERA = 5001;
    /** 相册选图的请求码 */
    private static final int GET_IMAGE_FROM_PHONE = 5002;

    /** 最近一次拍照的图片地址，拍照前设置 */
    public static Uri imageUriFromCamera;
    /** 调用方记录这次取图是给哪一项用的 */
    public static int type;

    /**
     * 打开相机拍照，照片写到应用的图片目录
     */
    public static void openCameraImage(final Activity activity) {
        // Uses the app's external pictures directory. getExternalFilesDir returns null when
        // external storage is unavailable, so it falls back to a folder in internal storage.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "Pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp gives each capture its own file name.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        // getUriForFile throws IllegalArgumentException when no provider matches that authority or
        // path, and then a plain file Uri is used instead.
        try {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(file);
        }
        imageUriFromCamera = uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags let the camera app write into a content Uri that the app owns.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, GET_IMAGE_BY_CAMERA);
    }

    /**
     * 打开相册选一张图片
     */
    public static void openLocalImage(final Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, GET_IMAGE_FROM_PHONE);
    }
}
