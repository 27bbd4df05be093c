/*
 * Drives one download and keeps its system notification in step with it. Construction registers
 * this object as a listener on the shared DownloadCoordinator, creates the notification channel on
 * Android O and later, and registers two receivers: one for connectivity changes and one for the
 * pause, resume and delete actions sent from notification buttons. run() must be called to start
 * the download; it stores the coordinator's id in taskId, which several callbacks compare against
 * before touching this task's own state. The paused flag decides whether a reconnect or a paused
 * callback restarts the item, and onCompleted for this task's id tears down both receivers and the
 * listener.
 */
package com.lorbevel.browser.activity.Download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.receiver.NetworkReceiver;
import com.micromaxinfo.browser.R;
import app.download.item.DownloadItem;
import app.util.AppUtils;

public class DownloadTask implements Runnable, DownloadProgressListener, DownloadMarker {
    public static final String TAG = DownloadTask.class.getSimpleName();

    Context context;
    /**
     * Shared coordinator instance; the pause, resume and delete Runnables in this package reach it
     * through this field.
     */
    DownloadCoordinator downloadManager;
    /**
     * Stays -1 until run() stores the id returned by startDownload; the network receiver skips
     * restarting while it is still -1.
     */
    long taskId = -1;
    private String url, fileName;
    private DownloadManagerNotificationReceiver receiver;
    /**
     * Set true by onRemoved and false by onPaused, each only for this task's id; while true,
     * reconnects and paused callbacks do not restart the item.
     */
    private boolean paused = false;

    /**
     * Posts to the main looper and restarts the item only when the network is up, paused is false
     * and run() has already set taskId.
     */
    private final NetworkReceiver networkReceiver = new NetworkReceiver() {
        @Override
        public void onNetworkChanged(final boolean isConnected) {
            // Run on UI Thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (isConnected && !paused) {
                        if (taskId != -1) {
                            downloadManager.startItem((int) taskId);
                        }
                    }
                }
            });
        }
    };

    public DownloadTask(Context context, String fileName, String url) {
        this.url = url;
        this.fileName = fileName;
        this.context = context;


        downloadManager = DownloadCoordinator.getInstance(context);
        // The notification-action receiver reports back to this object, so its listener is set
        // before the receiver is registered below.
        receiver = new DownloadManagerNotificationReceiver();
        receiver.listener = this;
        downloadManager = DownloadCoordinator.getInstance(context);
        downloadManager.addListener(this);
        // Channels exist only from API 26; this id must match the one passed to
        // NotificationCompat.Builder in buildNotification, and IMPORTANCE_LOW keeps the frequent
        // progress updates silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotificationManager().createNotificationChannel(new NotificationChannel("VENUS_CHANNEL_ID", "Downloads", NotificationManager.IMPORTANCE_LOW));
        }

        // Register Network Broadcast
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, intentFilter);

        // Register DownloadManager Broadcast
        IntentFilter downloadNotificationIntentFilter = new IntentFilter();
        // These three action strings must match the intents built in buildNotification, which are
        // scoped to this package with setPackage.
        downloadNotificationIntentFilter.addAction("com.lorbevel.browser.downloader.ACTION_RESUME_NOTIFICATION");
        downloadNotificationIntentFilter.addAction("com.lorbevel.browser.downloader.ACTION_PAUSE_NOTIFICATION");
        downloadNotificationIntentFilter.addAction("com.lorbevel.browser.downloader.ACTION_DELETE_NOTIFICATION");
        // The not-exported flag exists from API 33; with it only this app's own broadcasts reach
        // the receiver, which the package-scoped notification intents satisfy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, downloadNotificationIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, downloadNotificationIntentFilter);
        }
    }

    @Override
    public void onDownloadPaused(final long id) {
        // Connectivity is read now, on the calling thread, and captured for the restart check
        // posted below.
        final boolean isConnected = NetworkReceiver.isNetworkConnected(context);
        DownloadCoordinator manager = downloadManager;
        // The download id narrowed to int is the key for every notify and cancel in this class, so
        // each update replaces the previous notification for that download.
        int notificationId = (int) id;
        String pausedText = AppUtils.concatStrings(manager.getItem(notificationId).fileName, "  Download Paused");
        // Progress -1 makes buildNotification skip the percentage text and bar, and the
        // DownloadResume type puts a Resume button before Delete.
        getNotificationManager().notify(notificationId, buildNotification(pausedText, -1, "DownloadResume", id));
        // Run on UI Thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "OnDownloadPaused", Toast.LENGTH_SHORT).show();
                // Restart right away unless the user paused it
                if (isConnected && !paused && id == taskId) {
                    downloadManager.startItem((int) id);
                }
            }
        });
    }

    @Override
    public void run() {
        // startDownload's return value becomes taskId; until this line runs, taskId is -1.
        taskId = downloadManager.startDownload(fileName, url);
        String replacedFileName = AppUtils.appendBoth(new StringBuilder(), fileName, "  Downloading...");
        // Progress 0 shows a 0% bar with a Pause button.
        getNotificationManager().notify((int) taskId, buildNotification(replacedFileName, 0, "DownloadPause", taskId));
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRemoved(long id) {
        // For this task's id, marks the task paused so reconnects and paused callbacks stop
        // restarting it; other ids are ignored.
        if (id == taskId) paused = true;
    }

    @Override
    public void onCompleted(long id) {
        // The notification is cancelled for any completed id, but only this task's own id leads to
        // the unregistering below.
        getNotificationManager().cancel((int) id);
        if (id != taskId) return;
        // This task is deleted, so its receivers and listener go. The listener is removed once the
        // manager's loop over its listeners has ended.
        context.unregisterReceiver(networkReceiver);
        context.unregisterReceiver(receiver);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                downloadManager.removeListener(DownloadTask.this);
            }
        });
    }

    @Override
    public void onCancelled(long id) {
        // A cancelled download is handled like a paused one: a Resume notification and, if
        // connected and not flagged paused, an immediate restart.
        onDownloadPaused(id);
    }

    @Override
    public void onStarted(final long id) {
        // Run on UI Thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "connectionLost", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResumed(final long id) {

        // On the main looper, looks up the item by id and returns early when its file name is null
        // or empty; otherwise it posts the notification at 100, which picks the complete icon and
        // drops the progress bar.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String fileName = downloadManager.getItem((int) id).fileName;
                if (fileName == null || fileName.isEmpty())
                    return;
                String text2 = AppUtils.concatStrings(fileName, "  Download Completed");
                getNotificationManager().notify((int) id, buildNotification(text2, 100, "DownloadComplete", id));
                Toast.makeText(context, "DownLoad Completed\u00ef\u00bc\u0081", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPaused(final long id) {
        // For this task's id, clears paused so reconnects can restart the item again.
        if (id == taskId) paused = false;
    }

    @Override
    public void onProgress(long id, double progress, long speed) {
        DownloadCoordinator manager = downloadManager;

        // The item must still be in the coordinator here; its fileName, downloadedSize and
        // totalSize form the title as the name followed by downloaded size, a slash and total
        // size.
        DownloadItem item = manager.getItem((int) id);
        String replacedFileName = item.fileName + "  " + AppUtils.formatFileSize(item.downloadedSize)
                + "/" + AppUtils.formatFileSize(item.totalSize);

        // The cast truncates, so 99.9 becomes 99 and the notification keeps the in-progress icon
        // and bar until exactly 100 or more is passed.
        getNotificationManager().notify((int) id, buildNotification(replacedFileName, (int) progress, "DownloadPause", id));
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * progressValue picks the state: below 100 gives the in-progress icon and open_downloading
     * true, 0 to 99 also adds the percentage text and bar, and 100 or more gives the complete
     * icon. activityType picks the extra button: DownloadPause adds Pause, DownloadResume adds
     * Resume, any other value adds none, and Delete is added in every case.
     */
    private Notification buildNotification(String text, int progressValue, String activityType, long id) {
        Notification notification;
        // Get Intent
        Intent intent = new Intent(context, BrowserMainActivity.class);
        intent.putExtra("Notification", true);
        intent.putExtra("TaskId", (int) id);

        if (progressValue < 100)
            intent.putExtra("open_downloading", true);
        else
            intent.putExtra("open_downloading", false);

        // The request code is the download id, so each download keeps its own PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces its extras on each rebuild.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(context, "VENUS_CHANNEL_ID");
        if (progressValue < 100) {
            notificationCompat.setSmallIcon(R.drawable.downloadgif);
        } else {
            notificationCompat.setSmallIcon(R.drawable.ic_downloads_complete);
        }
        AppUtils.getMipmapResId();
        notificationCompat.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher_mmx));

        notificationCompat.setContentIntent(pendingIntent);
        notificationCompat.setContentTitle(text);

        // The three broadcast PendingIntents share one request code but differ in action, so
        // Android keeps them apart; each carries the download id as a long under DownloadTaskID.
        Intent resumeIntent = new Intent("com.lorbevel.browser.downloader.ACTION_RESUME_NOTIFICATION");
        resumeIntent.setPackage(context.getPackageName());
        resumeIntent.putExtra("DownloadTaskID", id);
        PendingIntent resumePendingIntent = PendingIntent.getBroadcast(context, (int) id, resumeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent pauseIntent = new Intent("com.lorbevel.browser.downloader.ACTION_PAUSE_NOTIFICATION");
        pauseIntent.setPackage(context.getPackageName());
        pauseIntent.putExtra("DownloadTaskID", id);
        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(context, (int) id, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent deleteIntent = new Intent("com.lorbevel.browser.downloader.ACTION_DELETE_NOTIFICATION");
        deleteIntent.setPackage(context.getPackageName());
        deleteIntent.putExtra("DownloadTaskID", id);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, (int) id, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (activityType.equals("DownloadPause")) {
            notificationCompat.addAction(R.drawable.ic_pause_circle_outline_black_24dp, "Pause", pausePendingIntent);

        } else if (activityType.equals("DownloadResume")) {
            notificationCompat.addAction(R.drawable.ic_play, "Resume", resumePendingIntent);
        }
        notificationCompat.addAction(R.drawable.ic_delete_black_24dp, "Delete", deletePendingIntent);

        // Example: progressValue 42 shows "42%" and a bar at 42 of 100, while -1 and 100 show
        // neither.
        if (progressValue >= 0 && progressValue < 100) {
            notificationCompat.setContentText((CharSequence) (Integer.toString(progressValue) + "%"));
            notificationCompat.setProgress(100, progressValue, false);
        }

        notification = notificationCompat.build();
        return notification;
    }
}
