/*
 * Process-wide singleton that wraps the download task manager and passes its events on to
 * registered listeners. The constructor initialises the task manager with this object as its task
 * observer, and the notify methods forward each event to every listener. startDownload prepares a
 * temp folder under external storage before adding and starting a task. The single-item delete
 * methods tell listeners before cancelling or deleting in the task manager.
 */
package com.lorbevel.browser.activity.Download;

import android.content.Context;
import android.os.Environment;

import com.lorbevel.browser.controller.DownloadTaskManager;

import app.download.item.DownloadItem;
import core.browser.data.download.api.callback.DownloadTaskObserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownloadCoordinator implements DownloadTaskObserver {

    private static DownloadCoordinator instance;
    Context context;
    private String tag = DownloadCoordinator.class.getSimpleName();
    private ArrayList<DownloadProgressListener> listeners = new ArrayList<>();
    private DownloadTaskManager controller;
    /**
     * Shared by every task's progress updates and cycles from 0 to 14.
     */
    private static int progressTick;

    private DownloadCoordinator(Context context) {
        this.context = context;
        controller = DownloadTaskManager.getInstance(context);
        controller.initialize("VenusBrowser", 3, this);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    synchronized public static DownloadCoordinator getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadCoordinator(context);
        }
        return instance;
    }

    /**
     * Duplicate adds are ignored, so each listener receives an event once.
     */
    synchronized public void addListener(DownloadProgressListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    synchronized public void removeListener(DownloadProgressListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }


    public int startDownload(String url, String fileName) {
        List<DownloadItem> items = controller.getCompletedTasks();
        File tempFolder = new File(Environment.getExternalStorageDirectory(), "VenusBrowser/temp/");
        // When there are no completed tasks and the temp folder exists, each file in it is deleted
        // first; the folder is then created if it is missing.
        if (items.size() == 0 && tempFolder.exists()) {
            Boolean isFullyEmpty = false;
            if (tempFolder.isDirectory()) {
                File[] files = tempFolder.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }
            if (isFullyEmpty) {
                tempFolder.delete();
            }
        }

        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }

        // Returns -1 if addTask or startTask throws.
        int taskId = -1;
        try {
            taskId = controller.addTask(url, fileName, false, false);
            controller.startTask(taskId);

        } catch (IOException e) {
            e.printStackTrace();
            taskId = -1;
        }
        return taskId;
    }

    /**
     * Listeners hear onRemoved before the task is cancelled, and the long id is narrowed to int
     * for the task manager.
     */
    public void deleteItem(long taskId) {
        for (DownloadProgressListener listener : listeners) {
            listener.onRemoved(taskId);
        }
        controller.cancelTask((int) taskId);
    }

    public void deleteItemWithFile(long taskId) {
        // Runs the full deleteItem path (listeners, then cancel) before deleting the task with the
        // flag set to true.
        deleteItem(taskId);
        controller.deleteTask((int) taskId, true);
    }

    /**
     * An IOException from startTask is printed and dropped, and the caller gets no signal of it.
     */
    public void startItem(long taskId) {
        try {
            controller.startTask((int) taskId);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes straight to the task manager, so unlike deleteItem no listener gets onRemoved.
     */
    public void deleteItems(List<DownloadItem> itemList) {
        controller.deleteTasks(itemList, true);
    }

    // Only every 15th progress update is forwarded to the listeners.
    synchronized public void notifyProgress(long taskId, double progress, long byteReceived) {
        // Example: updates 1, 16 and 31 of the combined stream reach listeners, whichever task
        // sent them.
        if (progressTick == 0) {
            for (DownloadProgressListener listener : listeners) {
                listener.onProgress(taskId, progress, byteReceived);
            }
        }
        progressTick = progressTick + 1;
        if (progressTick == 15) {
            progressTick = 0;
        }
    }

    public void notifyCompleted(long taskId) {
        for (DownloadProgressListener listener : listeners) {
            listener.onCompleted(taskId);
        }
    }

    public void notifyPaused(long taskId) {
        for (DownloadProgressListener listener : listeners) {
            listener.onPaused(taskId);
        }

    }

    public void notifyResumed(long taskId) {
        for (DownloadProgressListener listener : listeners) {
            listener.onResumed(taskId);
        }

    }

    public void notifyCancelled(long taskId) {
        for (DownloadProgressListener listener : listeners) {
            listener.onCancelled(taskId);
        }

    }

    public void notifyStarted(long taskId) {
        for (DownloadProgressListener listener : listeners) {
            listener.onStarted(taskId);
        }

    }

    public DownloadItem getItem(int taskId) {
        return controller.getTaskInfo(taskId);
    }

    public void notifyRefresh() {
        for (DownloadProgressListener listener : listeners) {
            listener.onRefresh();
        }

    }

    /**
     * Returns completed tasks only, the same list startDownload checks to decide whether to empty
     * the temp folder.
     */
    public List<DownloadItem> getItems() {
        return controller.getCompletedTasks();
    }

    public List<DownloadItem> getItemsByState(int state) {
        return controller.getTasksByState(state);
    }
}
