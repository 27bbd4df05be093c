package core.browser.data.download.api.callback;

/**
 * Receives the engine's events, translated by DownloadCallback (see there for which is which).
 */
public interface DownloadTaskObserver {

    void notifyStarted(long taskId);

    void notifyPaused(long taskId);

    void notifyResumed(long taskId);

    void notifyCompleted(long taskId);

    void notifyCancelled(long taskId);

    void notifyProgress(long taskId, double progress, long byteReceived);

    void notifyRefresh();
}
