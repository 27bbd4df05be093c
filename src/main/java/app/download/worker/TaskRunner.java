/*
 * Advances a download task on a background thread according to its stored state. State 0 probes
 * the URL for length, extension and byte-range support, picks the segment count, creates empty
 * segment files and saves the task as state 1, then falls through into the branch for states 1 and
 * 3. That branch replaces the segment files of a non-resumable task with fresh ones, then hands
 * the task to DownloadEngine.start. State 4 runs the merge on this thread, and any other state
 * does nothing.
 */
package app.download.worker;

import android.webkit.MimeTypeMap;

import app.download.item.listener.DownloadListener;
import app.download.model.DownloadSegment;
import app.download.model.DownloadTask;
import app.download.store.SegmentStore;
import app.download.store.TaskStore;
import app.download.task.DownloadEngine;
import app.download.task.MergeTask;
import app.io.CacheUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class TaskRunner extends Thread {

    private final TaskStore taskStore;
    private final SegmentStore segmentStore;
    private final DownloadEngine manager;
    private final DownloadListener listener;
    private final DownloadTask task;
    /**
     * Kept as a field so the IOException handler can disconnect it.
     */
    private HttpURLConnection connection = null;


    public TaskRunner(TaskStore taskStore, SegmentStore segmentStore,
                      DownloadEngine manager, DownloadListener listener,
                      DownloadTask task) {
        this.taskStore = taskStore;
        this.segmentStore = segmentStore;
        this.manager = manager;
        this.listener = listener;
        this.task = task;
    }


    /**
     * Creates empty files named by consecutive ids, for example startId 7 with 3 segments gives
     * files 7, 8 and 9; createNewFile leaves existing files untouched.
     */
    private void createSegmentFiles(int startId, DownloadTask task) {
        int count = task.segmentCount;
        for (int i=startId; i<count+startId; i++) {
            File file = new File(CacheUtils.getPath(task.folder,
                    String.valueOf(i)));

            String path = CacheUtils.getPath(
                    task.folder,
                    String.valueOf(i));

            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



    @Override public void run() {
        switch (task.state) {
            // pending: probe the download first
            case 0:
                try {
                    URL url = new URL(task.url);
                    connection = (HttpURLConnection) url.openConnection();
                    if (connection != null) {
                        // getContentLength connects implicitly and returns -1 when the server
                        // sends no length.
                        task.length = connection.getContentLength();
                        task.extension = MimeTypeMap.getFileExtensionFromUrl(task.url);
                    } else {
                        return;
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    if (connection != null) {
                        connection.disconnect();
                    }
                    return;
                }

                // With no length, or a server that does not take byte ranges, the download cannot
                // be split or resumed, so one segment is used. Bodies under 1 MiB also use one
                // segment, and larger ones keep the stored segmentCount.
                if (task.length <= 0 || !"bytes".equals(connection.getHeaderField("Accept-Ranges"))) {
                    task.resumable = false;
                    task.segmentCount = 1;
                } else {
                    task.resumable = true;
                    // 1024 * 1024 is 1048576 bytes, so for example a 500000-byte body is fetched
                    // as one segment.
                    if (task.length < 1024 * 1024) {
                        task.segmentCount = 1;
                    }
                }

                connection.disconnect();

                int segmentId = segmentStore.nextIndex(task);
                createSegmentFiles(segmentId, task);

                task.state = 1;
                taskStore.save(task);
            // Case 0 has no break, so a freshly probed task goes straight on to start downloading.
            case 1:
            case 3:
                // Partial data of a non-resumable download cannot be continued, so its old files
                // and records are discarded and recreated empty.
                if (!task.resumable) {
                    List<DownloadSegment> segments =
                            segmentStore.getByTask(task.id);
                    for(DownloadSegment segment : segments) {
                        CacheUtils.delete(
                                task.folder,
                                String.valueOf(segment.id));
                        segmentStore.remove(segment.id);
                    }
                    // The switch shares one scope, so segmentId from case 0 is visible here but
                    // unassigned when the run enters at case 1 or 3, and this line assigns it.
                    segmentId = segmentStore.nextIndex(task);
                    createSegmentFiles(segmentId, task);
                }
                manager.start(task, listener);
                break;

            // queued for merging: merge on this thread
            case 4:
                new MergeTask(task, segmentStore.getByTask(task.id),
                        manager).run();
        }
    }

}
