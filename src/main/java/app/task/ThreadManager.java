/*
 * Lazily built singleton that owns three HandlerThreads, with a handler wrapper for each, plus a
 * factory for main-thread handlers. The constructor starts all three threads and nothing here
 * quits them. Each getter returns the same wrapper on every call, so work posted to it runs in
 * order on that one thread.
 */
package app.task;

import android.os.HandlerThread;
import android.os.Looper;

public class ThreadManager {

    private static ThreadManager instance;
    private HandlerWrapper backgroundHandler;
    private HandlerThread backgroundThread = new HandlerThread("Backgroundthread");
    private HandlerWrapper longRunningHandler;
    private HandlerThread longRunningThread = new HandlerThread("LongRunningBackgroundThread");
    private HandlerWrapper highPriorityHandler;
    /**
     * The second argument is the priority handed to HandlerThread for this thread.
     */
    private HandlerThread highPriorityThread = new HandlerThread("HighPriorityHandlerThread",-2);


    private ThreadManager() {
        new HandlerWrapper(Looper.getMainLooper());
        // The threads are started before getLooper is called, because getLooper returns null for a
        // thread that is not alive and otherwise waits until the looper exists.
        backgroundThread.start();
        longRunningThread.start();
        highPriorityThread.start();
        backgroundHandler = new HandlerWrapper(backgroundThread.getLooper());
        longRunningHandler = new HandlerWrapper(longRunningThread.getLooper());
        highPriorityHandler = new HandlerWrapper(highPriorityThread.getLooper());
    }

    public synchronized static ThreadManager getInstance() {
        if (instance == null)
            instance = new ThreadManager();

        return instance;
    }

    public HandlerWrapper getBackgroundHandler() {
        return backgroundHandler;
    }

    public HandlerWrapper getHighPriorityHandler() {
        return highPriorityHandler;
    }

    public HandlerWrapper getLongRunningHandler() {
        return longRunningHandler;
    }

    /**
     * Builds a new wrapper on each call; its runnables run on the UI thread.
     */
    public HandlerWrapper createMainHandler() {
        return new HandlerWrapper(Looper.getMainLooper());
    }
}
