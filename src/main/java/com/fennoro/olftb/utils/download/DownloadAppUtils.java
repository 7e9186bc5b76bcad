/*
 * Queues an APK download with the system DownloadManager into the app's external Downloads folder.
 * The queued id goes into a package-visible static field, which UpdateAppService compares against
 * completion broadcasts.
 */
package com.fennoro.olftb.utils.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 下载新版本安装包：交给系统 DownloadManager，通知栏显示进度；下载完成后由 UpdateAppService 安装。
 */
public class DownloadAppUtils {

    /** 正在下载的任务 id，-1 表示没有 */
    static long downloadId = -1;

    /**
     * @param url  安装包地址
     * @param code 版本号，用于文件名
     */
    public static void download(Context context, String url, String code) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        request.setDescription("正在下载新版本 " + (code == null ? "" : code));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        // The file is named after the version code, or after the current time when code is null,
        // e.g. "olftb_" plus the code plus ".apk".
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                "olftb_" + (code == null ? System.currentTimeMillis() : code) + ".apk");
        // Only the latest id is kept, so if a second download is started, the completion broadcast
        // for the earlier one is ignored by the service.
        downloadId = manager.enqueue(request);
    }
}
