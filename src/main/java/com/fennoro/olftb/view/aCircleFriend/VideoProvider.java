/*
 * Reads every external video from MediaStore, newest first by DATE_ADDED, keeping only its DATA
 * path and SIZE, and turns each row into a Video.
 */
package com.fennoro.olftb.view.aCircleFriend;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 从媒体库读出手机里的视频，最新的在前
 */
public class VideoProvider {
    private final Context context;

    public VideoProvider(Context context) {
        this.context = context;
    }

    public List<Video> getList() {
        List<Video> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The projection fixes the column indexes read below: 0 is the path, 1 is the size.
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE},
                    null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            // query may return null, in which case the list stays empty.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Video video = new Video();
                    video.setPath(cursor.getString(0));
                    video.setSize(cursor.getLong(1));
                    list.add(video);
                }
            }
        } catch (SecurityException e) {
            // 没有读存储的权限时返回空列表
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when the query throws.
            if (cursor != null) cursor.close();
        }
        // Never null; the list is empty when there are no videos or permission is missing.
        return list;
    }
}
