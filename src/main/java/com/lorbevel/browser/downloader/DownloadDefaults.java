package com.lorbevel.browser.downloader;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.webkit.URLUtil;

import com.lorbevel.browser.activity.Download.DownloadManagerService;

import app.cache.SettingsStore;

/**
 * Download defaults: the folder (under external storage) that downloads are saved in, and the
 * start of a download offered by a page.
 */
public final class DownloadDefaults {

    public static final String DOWNLOAD_DIRECTORY = "VenusBrowser";

    private DownloadDefaults() {
    }

    /**
     * Queues the download on DownloadManagerService under the name the page suggests (from the
     * URL, Content-Disposition and MIME type). The service is started so it outlives the binding.
     */
    public static void startDownload(Activity activity, SettingsStore settings, final String url, String userAgent,
                                     String contentDisposition, String mimetype) {
        final String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        final Context context = activity.getApplicationContext();
        Intent intent = new Intent(context, DownloadManagerService.class);
        context.startService(intent);
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((DownloadManagerService.DownloadManagerBinder) service).enqueueDownload(url, fileName);
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
