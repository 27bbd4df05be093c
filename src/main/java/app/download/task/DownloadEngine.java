/*
 * Runs a download split into segments. start loads the task's segments, sets state 2 and starts
 * one SegmentDownloader thread per segment that still needs bytes, keeping each thread in
 * activeThreads under its segment id. Downloaders report bytes through reportProgress and call
 * mergeSegments when they finish; the last one to finish sets state 4 and starts a MergeTask,
 * which calls deleteTask once the copy succeeds. pause interrupts the threads and sets state 3.
 * Every method except deleteTask is synchronized on the engine, and each of them uses listener,
 * which start sets, so start must run first.
 */
package app.download.task;

import app.download.item.DownloadItem;
import app.download.item.listener.DownloadListener;
import app.download.model.DownloadSegment;
import app.download.model.DownloadTask;
import app.download.store.SegmentStore;
import app.download.store.TaskStore;
import app.io.CacheUtils;
import core.browser.data.download.api.callback.DownloadCallback;

import java.util.HashMap;
import java.util.List;

public class DownloadEngine {

    private TaskStore taskStore;
    private SegmentStore segmentStore;
    /**
     * A segment id stays here while its thread may still be writing; mergeSegments waits until no
     * segment of the task is left.
     */
    private HashMap<Integer, Thread> activeThreads;
    /**
     * Keyed by task id, holding the byte counts that reportProgress adds to.
     */
    private HashMap<Integer, DownloadItem> progressMap;
    public DownloadListener listener;
    public DownloadCallback externalListener;
    private int lastReported = 0;

    public DownloadEngine(TaskStore taskStore, SegmentStore segmentStore) {
        this.taskStore = taskStore;
        this.segmentStore = segmentStore;
        activeThreads = new HashMap<>();
        progressMap = new HashMap<>();
    }

    public synchronized void start(final DownloadTask task, final DownloadListener listener) {
        this.listener = listener;

        List<DownloadSegment> segments = segmentStore.getByTask(task.id);

        DownloadItem item = new DownloadItem();
        item.init(task, segments);

        progressMap.put(task.id, item);

        // started
        task.state = 2;
        taskStore.save(task);

        boolean anyStarted = false;
        for(DownloadSegment s : segments) {
            final long current = CacheUtils.getSize(
                    task.folder,
                    String.valueOf(s.id));
            // Range ends are inclusive, so start 0 and end 999 give 1000 bytes.
            final long expected = s.end - s.start + 1;

            Thread loader;
            // A zero end makes SegmentDownloader send no Range header, so the whole body is
            // fetched again from the start.
            if (!task.resumable) {
                s.start = 0;
                s.end = 0;
                loader = new SegmentDownloader(task, s, this);
                activeThreads.put(s.id, loader);
                loader.start();
            } else if (current < expected) {
                // Resumes after the bytes already on disk; for example start 1000 with 300 cached
                // bytes requests from 1300. A segment whose file is already full starts no thread.
                s.start = s.start + current;
                anyStarted = true;
                loader = new SegmentDownloader(task, s, this);
                activeThreads.put(s.id, loader);
                loader.start();
            }
        }

        listener.onStarted(task.id);

        // When every segment file is already complete, no downloader will call mergeSegments, so
        // the merge is triggered here.
        if (task.resumable && !anyStarted && !segments.isEmpty()) {
            mergeSegments(segments.get(0));
        }
    }

    public synchronized void pause(final int taskId) {
        DownloadTask task = taskStore.get(taskId);

        // already paused
        if (task.state == 3) return;

        List<DownloadSegment> segments = segmentStore.getByTask(task.id);
        for(DownloadSegment s : segments) {
            Thread thread = activeThreads.get(s.id);
            if (thread != null) {
                // The downloader checks isInterrupted in its read loop, so it stops and does not
                // merge.
                thread.interrupt();
                // Removed so a later mergeSegments call does not wait on this stopped thread.
                activeThreads.remove(s.id);
            }
        }

        // paused
        task.state = 3;
        taskStore.save(task);

        listener.onPaused(task.id);
    }

    /**
     * The id must already be registered by start. lastReported is shared by all tasks, so a
     * report fires after every 20 KiB or more downloaded in total. Percent is downloaded /
     * totalSize * 100, for example 5000 of 20000 gives 25.0, and -1 when the size is unknown.
     */
    public synchronized void reportProgress(final int id, final long nbytes) {
        DownloadItem item = progressMap.get(id);
        item.downloadedSize += nbytes;

        lastReported += nbytes;

        // The check is strictly greater than 20480 bytes, so exactly 20480 does not yet report.
        if (lastReported > 1024 * 20) {
            lastReported = 0;

            double progress = item.sizeKnown?
                    (((float)item.downloadedSize / (float)item.totalSize) * 100)
                    :-1;
            listener.onProgress(id, progress, item.downloadedSize);
        }
    }


    public synchronized void mergeSegments(final DownloadSegment s) {
        // The finishing segment is removed first, so the loop below sees only the other segments.
        activeThreads.remove(s.id);

        List<DownloadSegment> segments = segmentStore.getByTask(s.taskId);
        for (DownloadSegment segment : segments) {
            // Another segment is still running, so only the last segment to finish goes on to
            // start the merge.
            if (activeThreads.get(segment.id) != null) {
                return;
            }
        }

        DownloadTask task = taskStore.get(s.taskId);

        // queued for merging
        task.state = 4;
        taskStore.save(task);
        listener.onMergeQueued(task.id);

        MergeTask mergeTask = new MergeTask(task, segments, this);
        mergeTask.start();
    }


    /**
     * Called by MergeTask after a successful merge; it removes each segment's record and cache
     * file, then marks the task state 5 and invalid.
     */
    public void deleteTask(DownloadTask task, List<DownloadSegment> segments) {
        for (DownloadSegment segment : segments) {
            segmentStore.remove(segment.id);
            CacheUtils.delete(
                    task.folder,
                    String.valueOf(segment.id));
        }

        listener.onDeleting(task.id);

        // deleted
        task.state = 5;
        task.valid = false;
        taskStore.save(task);

        listener.onDeleted(task.id);
    }
}
