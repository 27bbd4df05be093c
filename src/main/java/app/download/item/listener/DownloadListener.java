package app.download.item.listener;

/**
 * Events of the download engine, keyed by task id. They arrive on the engine's worker threads.
 */
public interface DownloadListener {

    void onStarted(int taskId);

    void onPaused(int taskId);

    /** percent is -1 while the length is unknown; downloaded counts bytes of this session. */
    void onProgress(int taskId, double percent, long downloaded);

    void onMergeQueued(int taskId);

    void onMergeStarted(int taskId);

    /** The merge is written and the segments are being removed. */
    void onDeleting(int taskId);

    /** The task is done: merged file in place, segments removed. */
    void onDeleted(int taskId);

    /** A segment stalled; the task is paused right after this. */
    void onRetry(int taskId);
}
