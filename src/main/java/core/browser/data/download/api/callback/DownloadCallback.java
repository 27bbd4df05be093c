package core.browser.data.download.api.callback;

import app.download.item.listener.DownloadListener;

/**
 * Hands the engine's events to the observer. The observer's method names do not say what their
 * listeners do (the downloads list and the notification were written against these bodies), so
 * each event goes to the one whose listeners report it:
 * <pre>
 * engine event                 observer        what the listeners show
 * onStarted                    notifyPaused    "started" toast, row shows Pause
 * onPaused                     notifyCancelled "Download Paused" notification, row shows Resume;
 *                                              restarted when online unless the user paused it
 * onRetry (stalled segment)    notifyStarted   "connectionLost" toast (the pause follows)
 * onProgress                   notifyProgress  bar, sizes, percent
 * onDeleted (merge finished)   notifyResumed   "Download Completed" notification, row leaves the list
 * onTaskDeleted                notifyCompleted notification removed, "File deleted."
 * onTasksDeleted               notifyRefresh   "Files deleted."
 * </pre>
 * Merge queued/started and deleting segments are not shown.
 */
public class DownloadCallback implements DownloadListener {

    private final DownloadTaskObserver observer;

    public DownloadCallback(DownloadTaskObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onStarted(int taskId) {
        observer.notifyPaused(taskId);
    }

    @Override
    public void onPaused(int taskId) {
        observer.notifyCancelled(taskId);
    }

    @Override
    public void onProgress(int taskId, double percent, long downloaded) {
        observer.notifyProgress(taskId, percent, downloaded);
    }

    @Override
    public void onMergeQueued(int taskId) {
    }

    @Override
    public void onMergeStarted(int taskId) {
    }

    @Override
    public void onDeleting(int taskId) {
    }

    @Override
    public void onDeleted(int taskId) {
        observer.notifyResumed(taskId);
    }

    @Override
    public void onRetry(int taskId) {
        observer.notifyStarted(taskId);
    }

    public void onTaskDeleted(int taskId) {
        observer.notifyCompleted(taskId);
    }

    public void onTasksDeleted() {
        observer.notifyRefresh();
    }
}
