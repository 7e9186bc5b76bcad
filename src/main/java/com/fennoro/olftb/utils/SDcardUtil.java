/*
 * Turns Uri values from pickers, the media store or the app's own FileProvider into local file
 * paths, and builds paths under the app's files directory. getRealFilePath1 tries the
 * document-provider route first on API 19 and up, then falls back to getRealFilePath, which
 * handles file Uris, this app's FileProvider authority and other content Uris. Both content routes
 * end in getDataColumn, which reads the MediaStore DATA column. createFileDir uses external app
 * storage when there is one, else internal storage, and getFilePath nests a named folder under it,
 * creating directories as it goes.
 */
package com.fennoro.olftb.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.fennoro.olftb.YGApplication;

import java.io.File;
import java.util.List;

/**
 * 存储路径：Uri 转本地路径、应用文件目录
 */
public class SDcardUtil {

    /**
     * 把 file://、content://（媒体库或本应用的 FileProvider）地址转成本地文件路径，取不到时返回 null
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated like a file Uri, so a bare path parsed into a Uri comes
        // back as that same path.
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if (!"content".equals(scheme)) {
            return null;
        }
        // The authority must equal the package name plus ".fileprovider". A FileProvider under any
        // other authority falls through to the DATA column query instead.
        if ((context.getPackageName() + ".fileprovider").equals(uri.getAuthority())) {
            return getFileProviderPath(context, uri);
        }
        return getDataColumn(context, uri, null, null);
    }

    /**
     * 同 getRealFilePath，另外能识别 Android 4.4 起系统文件选择器返回的文档地址
     */
    public static String getRealFilePath1(final Context context, final Uri uri) {
        if (uri == null) {
            return null;
        }
        // isDocumentUri needs API 19, so older devices go straight to the general route.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            return getDocumentPath(context, uri);
        }
        return getRealFilePath(context, uri);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getDocumentPath(Context context, Uri uri) {
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // The limit of 2 keeps later colons in the relative part, e.g. "primary:DCIM/a:b.jpg"
            // gives "DCIM/a:b.jpg". Only the primary volume is resolved; any other volume id ends
            // in null.
            String[] split = docId.split(":", 2);
            if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            // A "raw:" id already holds the absolute path after its 4-character prefix.
            if (docId.startsWith("raw:")) {
                return docId.substring(4);
            }
            // Any other id must be a numeric download row id; a non-numeric one throws and yields
            // null.
            try {
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            String[] split = docId.split(":", 2);
            Uri contentUri = null;
            // Ids look like "image:42": the type before the colon picks the media table, and the
            // number after it becomes the _id selection argument.
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            if (contentUri != null && split.length > 1) {
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        }
        return null;
    }

    /**
     * Asks only for the DATA column and returns the first row's value. A null cursor, an empty
     * result, a missing column or a RuntimeException from the provider each give null, and the
     * cursor is closed in every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index > -1) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 本应用 FileProvider 地址的第一段是 res/xml/file_paths.xml 中的名称，其余为相对路径
     */
    private static String getFileProviderPath(Context context, Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            return null;
        }
        File root;
        String name = segments.get(0);
        if ("external".equals(name)) {
            root = Environment.getExternalStorageDirectory();
        } else if ("files".equals(name)) {
            root = context.getFilesDir();
        } else if ("cache".equals(name)) {
            root = context.getCacheDir();
        } else {
            return null;
        }
        File file = root;
        for (int i = 1; i < segments.size(); i++) {
            file = new File(file, segments.get(i));
        }
        return file.getAbsolutePath();
    }

    /**
     * 应用的文件目录（有外部存储时在外部存储上），不存在时创建
     */
    public static String createFileDir(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, hence the
        // fallback to internal storage.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 应用文件目录下 dirName 目录中的 fileName 的路径，目录不存在时创建
     */
    public static String getFilePath(String dirName, String fileName) {
        // Takes its Context from YGApplication.getContext(), so callers pass none. A dirName with
        // slashes creates every missing level through mkdirs.
        File dir = new File(createFileDir(YGApplication.getContext()), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
