/*
 * Bound service that runs each enqueued download as a DownloadTask on a thread pool created in
 * onCreate and shut down in onDestroy. Binder calls rely on onCreate having built the executor.
 * START_STICKY asks the system to recreate the service after it is killed.
 */
package com.lorbevel.browser.activity.Download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class DownloadManagerService extends Service {

    private DownloadManagerBinder binder = new DownloadManagerBinder();
    public ThreadPoolExecutor executor;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // A cached pool starts a thread for each concurrent download and reuses idle ones.
        executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    }

    @Override
    public void onDestroy() {
        // shutdown lets running downloads finish but rejects any new enqueue.
        executor.shutdown();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public class DownloadManagerBinder extends Binder {
        public void enqueueDownload(String url, String fileName) {

            // The application context is passed so the task does not hold the service itself.
            DownloadTask downloadTask = new DownloadTask(getApplicationContext(), fileName, url);
            executor.execute(downloadTask);
        }
    }
}
