/*
 * Fronts a segmented download engine: one DownloadDatabase backs both the task store and the
 * segment store, and DownloadEngine works over both. initialize must run before addTask and
 * startTask, which use the download directory, concurrency cap and callback it sets. Callers then
 * add tasks, start them, read them back as DownloadItems built from a task and its segments, and
 * delete them. Deleting removes each segment's temporary file and row, optionally the finished
 * file, then the task row, and reports through the engine's external listener.
 */
package com.lorbevel.browser.controller;

import android.content.Context;
import android.os.Environment;

import app.download.item.DownloadItem;
import core.browser.data.download.api.callback.DownloadCallback;
import core.browser.data.download.api.callback.DownloadTaskObserver;
import core.browser.data.download.db.DownloadDatabase;
import app.download.store.SegmentStore;
import app.download.store.TaskStore;
import app.download.model.DownloadSegment;
import app.download.model.DownloadTask;
import app.download.task.DownloadEngine;
import app.download.worker.TaskRunner;
import app.util.AppUtils;
import app.io.CacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownloadTaskManager {

    private DownloadEngine taskController;
    private TaskStore taskStore;
    private SegmentStore segmentStore;
    private DownloadCallback callback;
    private DownloadDatabase database;
    /**
     * Static, so all instances share the directory and cap from the last initialize call.
     */
    static String downloadDir;
    static int maxTasks;

    static DownloadTaskManager instance;

    /**
     * Lazily creates the shared instance; the constructor is public too, and any other instance
     * shares the same static directory and cap.
     */
    public static DownloadTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadTaskManager(context);
        }
        return instance;
    }

    public DownloadTaskManager(Context context) {
        database = new DownloadDatabase(context);
        taskStore = new TaskStore();
        taskStore.setDatabase(database);
        segmentStore = new SegmentStore();
        segmentStore.setDatabase(database);
        taskController = new DownloadEngine(taskStore, segmentStore);
    }

    /**
     * Pauses through the engine; the task and its segments stay in the stores.
     */
    public void cancelTask(int taskId) {
        taskController.pause(taskId);
    }

    /**
     * Expects a stored task with this id; the item is initialised from that task and its segments.
     */
    public DownloadItem getTaskInfo(int taskId) {
        DownloadItem download =  new DownloadItem(); DownloadTask taskInfo = taskStore.get(taskId);
        List<DownloadSegment> downloadSegments = segmentStore.getByTask(taskInfo.id);
        download.init(taskInfo, downloadSegments);
        return download;
    }

    /**
     * Each call builds a new TaskRunner with the callback set by initialize.
     */
    public void startTask(int taskId) throws IOException {
        DownloadTask taskInfo = taskStore.get(taskId);
        TaskRunner runner = new TaskRunner(taskStore, segmentStore, taskController, callback, taskInfo);
        runner.start();
    }

    public void initialize(String downloadDirStr, int maxConcurrentDownloads, DownloadTaskObserver downloadTaskObserver) {

        //Create the downloadDir
        File downloadDir = new File(Environment.getExternalStorageDirectory(), downloadDirStr);
        if (!downloadDir.exists())
            downloadDir.mkdirs();

        this.downloadDir = downloadDir.getPath().toString();
        // Caps concurrency at 3: a request of 5 stores 3, a request of 2 stores 2.
        maxConcurrentDownloads = (maxConcurrentDownloads < 3) ? maxConcurrentDownloads : 3;
        this.maxTasks = maxConcurrentDownloads;
        callback = new DownloadCallback(downloadTaskObserver);
        // externalListener receives the notifications sent by deleteTask and deleteTasks.
        taskController.externalListener = callback;
        // pause() reports through listener, which start sets only for tasks run in this process.
        taskController.listener = callback;

    }

    /**
     * Returns the id the task store assigns, not the 0 passed to the task's constructor.
     */
    public int addTask(String destFile, String downloadFrom, boolean forceOverwriteFile, boolean supportResume) {
        int th = maxTasks;

        int taskId=0;
        String fileNameToUse =destFile;

        String downloadDir =this.downloadDir;
        if (!forceOverwriteFile) {
            int n = 0;
            // Prefixes a counter until neither a stored task nor a file in the download directory
            // uses the name: with a.mp3 taken, the next tries are 0_a.mp3, then 1_a.mp3.
            while (fileExists(fileNameToUse)) {
                // get a new file name
                fileNameToUse = "" + n++ + "_" + destFile;
            }
        } else {
            // When overwriting, a stored task with the same file name is deleted along with its
            // cached file, so the new task can take the name.
            if (fileExists(destFile)) {
                DownloadTask taskInfo = taskStore.getTaskByFileName(destFile);
                if (taskInfo != null) {
                    taskStore.deleteTask(taskInfo.id);
                    CacheUtils.delete(taskInfo.folder, taskInfo.name);
                }
            }
        }

        // Threads per task take the stored cap, which initialize already holds at 3 or less.
        int maxThreads = (th < 3)? th :3;
        DownloadTask taskInfo = new DownloadTask(0, fileNameToUse, downloadFrom, 0, maxThreads, downloadDir, supportResume);

        // The id 0 given to DownloadTask is replaced by the id the store assigns.
        taskId = (int)taskStore.insertTask(taskInfo);
        taskInfo.id=taskId;
        String check = ""+taskId;
       return taskId;
    }



    /**
     * Builds one DownloadItem for each task in the given state, each with its own segments.
     */
    public List<DownloadItem> getTasksByState(int taskState) {

        List<DownloadItem> downloads = new ArrayList<DownloadItem>();

        //get the tasks from the task store
        List<DownloadTask> tasks = taskStore.getTasksByState(taskState);
        ArrayList<DownloadTask> taskList = (ArrayList<DownloadTask>) tasks;
        for (DownloadTask taskInfo : taskList) {
            //Gets segments associated with task.
            List<DownloadSegment> downloadSegments = segmentStore.getByTask(taskInfo.id);

            //copy task object
            DownloadItem download = new DownloadItem();
            download.init(taskInfo, downloadSegments);

            downloads.add(download);
        }
        return downloads;
    }

    /**
     * Returns false and changes nothing when the task has no temp file. Segment temp files are
     * named by segment id in the task folder. The finished file is deleted only when asked and
     * when its size is above zero.
     */
    public boolean deleteTask(int taskId, boolean deleteDownloadedFile) {
        DownloadTask taskInfo = taskStore.get(taskId);

        if (taskInfo.tempFile == null)
            return false;

        //get the segments associated with this task
        List<DownloadSegment> downloadSegments = segmentStore.getByTask(taskInfo.id);
        ArrayList<DownloadSegment> downloadSegmentList = (ArrayList<DownloadSegment>) downloadSegments;
        for (DownloadSegment downloadSegment : downloadSegmentList) {
            //delete the temp file
            CacheUtils.delete(taskInfo.folder, String.valueOf(downloadSegment.id));

            //remove segment from database
            segmentStore.remove(downloadSegment.id);
        }

        //delete the actual downloaded file if specified
        if (deleteDownloadedFile && (CacheUtils.getSize(taskInfo.folder, taskInfo.name) > 0)) {
            CacheUtils.delete(taskInfo.folder, taskInfo.name);
        }
        //remove task from database
        boolean deleted = taskStore.deleteTask(taskInfo.id);
        // The listener is set by initialize, which must have run before this call.
        taskController.externalListener.onTaskDeleted(taskInfo.id);
        return deleted;
    }


    /**
     * Batch form of deleteTask: items without a temp file are skipped, and a single onTasksDeleted
     * call follows the loop, even when every item was skipped.
     */
    public void deleteTasks(List<DownloadItem> completed, boolean deleteDownloadedFile) {
        if (completed == null || completed.isEmpty())
            return;

        for (int cRead = 0; cRead < completed.size(); cRead++) {

            DownloadItem downloadItem = completed.get(cRead);
            int taskId = downloadItem.id;
            DownloadTask taskInfo = taskStore.get(taskId);

            if (taskInfo.tempFile == null)
                continue;

            ArrayList<DownloadSegment>snippets = (ArrayList<DownloadSegment>)segmentStore.getByTask(taskInfo.id);
            for (DownloadSegment downloadSegment : snippets) {
                //delete the temp file
                CacheUtils.delete(taskInfo.folder, String.valueOf(downloadSegment.id));
                //remove snippet from database
                segmentStore.remove(downloadSegment.id);
            }
            //delete the actual downloaded file
            if (deleteDownloadedFile && (CacheUtils.getSize(taskInfo.folder, taskInfo.name) > 0)) {
                CacheUtils.delete(taskInfo.folder, taskInfo.name);
            }
            //remove task from database
            taskStore.deleteTask(taskInfo.id);
        }
        taskController.externalListener.onTasksDeleted();
    }

    /**
     * Same assembly as getTasksByState, but the tasks come from getTasksWithStatus with the value
     * 4.
     */
    public List<DownloadItem> getCompletedTasks() {
        List<DownloadItem> downloads = new ArrayList<DownloadItem>();
        List<DownloadTask> taskStatus = taskStore.getTasksWithStatus(4);
        ArrayList<DownloadTask> taskList = (ArrayList<DownloadTask>) taskStatus;
        for (DownloadTask taskInfo : taskList) {
            List<DownloadSegment> downloadSegments = segmentStore.getByTask(taskInfo.id);

            //copy task object
            DownloadItem download = new DownloadItem();
            download.init(taskInfo, downloadSegments);

            downloads.add(download);

        }
        return downloads;
    }




    /**
     * A name counts as taken when a stored task already uses it or a file of that name exists in
     * the download directory.
     */
    private boolean fileExists(String destFile) {
        boolean fileExists = false;

        //first check if we already have a download enqueued ready with same filename
        if (taskStore.containsFileName(destFile)) {
            return true;
        }

        fileExists = new File(AppUtils.concatThreeStrings(this.downloadDir, "/", destFile)).exists();

        return fileExists;
    }
}
