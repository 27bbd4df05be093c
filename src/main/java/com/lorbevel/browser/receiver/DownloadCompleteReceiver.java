package com.lorbevel.browser.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorbevel.browser.controller.DownloadController;

/**
 * Declared in the manifest for the system DownloadManager's completions; records each finished
 * download in the Downloads table.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadController.getInstance(context.getApplicationContext()).onDownloadCompleted(id);
        }
    }
}
