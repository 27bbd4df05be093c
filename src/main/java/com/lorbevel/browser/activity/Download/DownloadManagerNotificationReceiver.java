package com.lorbevel.browser.activity.Download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.zzahg;

/**
 * Turns pause, resume and delete actions from download notifications into runnables for the task
 * held in listener.
 */
public class DownloadManagerNotificationReceiver extends BroadcastReceiver {

    /**
     * While this is null every action is ignored. When set, it must be a DownloadTask, because
     * each case casts it.
     */
    DownloadMarker listener;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // -1 when the intent carries no task ID. It is passed on unchanged.
        long downloadTaskId = intent.getLongExtra("DownloadTaskID", -1);
        // Switching on a String throws NullPointerException for an intent with no action.
        switch (action) {

            case "com.lorbevel.browser.downloader.ACTION_RESUME_NOTIFICATION":
                if (null != listener) {
                    DownloadTask task = (DownloadTask) listener;
                    zzahg.runOnUiThread(new ResumeDownloadRunnable(task, downloadTaskId));
                }
                break;

            case "com.lorbevel.browser.downloader.ACTION_PAUSE_NOTIFICATION":
                if (null != listener) {
                    DownloadTask task = (DownloadTask) listener;
                    zzahg.runOnUiThread(new PauseDownloadRunnable(task, downloadTaskId));
                }
                break;

            case "com.lorbevel.browser.downloader.ACTION_DELETE_NOTIFICATION":
                if (null != listener) {
                    DownloadTask task = (DownloadTask) listener;
                    zzahg.runOnUiThread(new DeleteDownloadRunnable(task, downloadTaskId));
                }
                break;
            default:
                break;
        }
    }
}
