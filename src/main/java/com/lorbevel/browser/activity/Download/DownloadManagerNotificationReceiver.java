/*
 * Routes notification button broadcasts (resume, pause and delete) to the DownloadTask held in
 * listener. Each action is wrapped in a runnable and posted to the main thread's looper. The
 * broadcast's task id must match the listener's, and when there is no listener nothing is posted.
 */
package com.lorbevel.browser.activity.Download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import android.os.Handler;
import android.os.Looper;

public class DownloadManagerNotificationReceiver extends BroadcastReceiver {

    /**
     * Cast to DownloadTask wherever it is used, so only a DownloadTask may be stored here.
     */
    DownloadMarker listener;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // A missing extra gives -1, which only matches a task whose id is -1.
        long downloadTaskId = intent.getLongExtra("DownloadTaskID", -1);
        // Every DownloadTask registers a receiver; only the one that owns the task acts on it.
        if (listener != null && ((DownloadTask) listener).taskId != downloadTaskId) return;
        // Switching on a String requires a non-null action; unknown actions are ignored.
        switch (action) {

            case "com.lorbevel.browser.downloader.ACTION_RESUME_NOTIFICATION":
                if (null != listener) {
                    DownloadTask task = (DownloadTask) listener;
                    // Posting moves the work off onReceive onto the main thread; the runnable gets
                    // both the task and the id.
                    new Handler(Looper.getMainLooper()).post(new ResumeDownloadTask(task, downloadTaskId));
                }
                break;

            case "com.lorbevel.browser.downloader.ACTION_PAUSE_NOTIFICATION":
                if (null != listener) {
                    DownloadTask task = (DownloadTask) listener;
                    new Handler(Looper.getMainLooper()).post(new PauseDownloadTask(task, downloadTaskId));
                }
                break;

            case "com.lorbevel.browser.downloader.ACTION_DELETE_NOTIFICATION":
                if (null != listener) {
                    DownloadTask task = (DownloadTask) listener;
                    new Handler(Looper.getMainLooper()).post(new DeleteDownloadTask(task, downloadTaskId));
                }
                break;
            default:
                break;
        }
    }
}
