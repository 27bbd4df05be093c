package com.lorbevel.browser.activity.Download;

/**
 * What DownloadManagerNotificationReceiver holds: the task whose notification actions it runs.
 */
public interface DownloadMarker {

    /** The engine paused the download, by the user or after a stalled segment. */
    void onDownloadPaused(long id);
}
