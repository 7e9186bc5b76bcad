/*
 * Reads the device's external image store into folders of images, pairing each image with its
 * system thumbnail path. A caller first calls init to obtain the content resolver, then
 * getImagesBucketList, which rebuilds on request or on first use. buildImagesBucketList loads a
 * map from image id to thumbnail path. It then walks all images newest first and groups them by
 * bucket id into the insertion-ordered bucketList. The singleton keeps the last result, and the
 * synchronized getter stops two rebuilds from interleaving.
 */
package com.fennoro.olftb.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机相册：按文件夹分组的图片列表，每张图带上系统缩略图路径
 */
public class AlbumHelper {

    private static AlbumHelper instance;
    /**
     * Null until init runs. Both queries dereference it, so init must come before the first list
     * request.
     */
    private ContentResolver cr;
    /** 文件夹 id -> 文件夹 */
    private final Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
    private boolean hasBuildImagesBucketList = false;

    private AlbumHelper() {
    }

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first context is used. Taking its application context keeps the resolver from
        // holding on to an activity.
        if (cr == null) {
            cr = context.getApplicationContext().getContentResolver();
        }
    }

    /**
     * 相册文件夹列表（新拍的在前）
     *
     * @param refresh 为 true 时重新读取媒体库，否则用上次的结果
     */
    public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuildImagesBucketList) {
            buildImagesBucketList();
        }
        // Returns a fresh list, but the ImageBucket objects in it are shared with the cache. A
        // rebuild replaces them with new objects rather than changing them.
        return new ArrayList<ImageBucket>(bucketList.values());
    }

    private void buildImagesBucketList() {
        bucketList.clear();
        Map<String, String> thumbnails = getThumbnails();
        String[] columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Sorting by DATE_ADDED descending does two jobs. Images inside each bucket come newest
        // first. Because a bucket enters the LinkedHashMap when it is first seen, folders are
        // ordered by their newest image.
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    // Column indexes 0 to 3 follow the order of the columns array.
                    String id = cur.getString(0);
                    String bucketId = cur.getString(1);
                    String path = cur.getString(2);
                    String bucketName = cur.getString(3);
                    ImageBucket bucket = bucketList.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.imageList = new ArrayList<ImageItem>();
                        bucket.bucketName = bucketName;
                        bucketList.put(bucketId, bucket);
                    }
                    // count always equals imageList.size(), since both grow once per row.
                    bucket.count++;
                    ImageItem imageItem = new ImageItem();
                    imageItem.imageId = id;
                    imageItem.imagePath = path;
                    // Null when the thumbnail table has no row for this image id.
                    imageItem.thumbnailPath = thumbnails.get(id);
                    bucket.imageList.add(imageItem);
                }
            } finally {
                cur.close();
            }
        }
        // Set even when the query returned no cursor, so an empty result is kept until a refresh.
        hasBuildImagesBucketList = true;
    }

    /**
     * 图片 id -> 系统缩略图路径
     */
    private Map<String, String> getThumbnails() {
        Map<String, String> thumbnails = new HashMap<String, String>();
        String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Later rows for the same image id overwrite earlier ones, leaving one
                    // thumbnail path per image.
                    thumbnails.put(cursor.getString(0), cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
        }
        return thumbnails;
    }
}
