package com.lorbevel.browser.activity.Download;

/**
 * Task events keyed by task id, delivered by DownloadCoordinator to listeners added through
 * addListener.
 */
public interface DownloadProgressListener {


    void onRemoved(long taskId);

    void onCompleted(long taskId);

    void onPaused(long taskId);

    void onResumed(long taskId);

    void onCancelled(long taskId);

    void onStarted(long taskId);

    void onProgress(long taskId, double progress, long byteReceived);

    void onRefresh();
}
