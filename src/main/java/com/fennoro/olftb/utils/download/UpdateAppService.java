/*
 * Listens for DownloadManager completion broadcasts from onCreate until onDestroy. When a
 * broadcast's id matches DownloadAppUtils.downloadId, it clears that id and checks the download's
 * status. On success it opens the package installer with the file's content Uri, then stops
 * itself. onStartCommand does no work and returns START_NOT_STICKY, so the service must be running
 * before the download finishes for the broadcast to be seen.
 */
package com.fennoro.olftb.utils.download;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

/**
 * 版本更新服务：等待 DownloadAppUtils 开始的下载完成，成功后打开安装界面，然后结束自己。
 */
public class UpdateAppService extends Service {

    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // A missing extra or another download's id is ignored, and the service keeps waiting.
            if (id == -1 || id != DownloadAppUtils.downloadId) {
                return;
            }
            // Cleared before the status check, so a repeated broadcast for the same id is not
            // handled twice.
            DownloadAppUtils.downloadId = -1;
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            if (isSuccessful(manager, id)) {
                Uri apk = manager.getUriForDownloadedFile(id);
                if (apk != null) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(apk, "application/vnd.android.package-archive");
                    // NEW_TASK is needed because the activity is started from a Service context;
                    // the read grant lets the installer open the content Uri.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(install);
                }
            }
            // Runs whether or not the download succeeded or an installer was found.
            stopSelf();
        }
    };

    /**
     * True only when the query finds the row and its status column equals STATUS_SUCCESSFUL. A
     * null cursor or no row gives false, and the cursor is closed either way.
     */
    private static boolean isSuccessful(DownloadManager manager, long id) {
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the unregister in onDestroy, so the receiver lives exactly as long as the
        // service.
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(completeReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
