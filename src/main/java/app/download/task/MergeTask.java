/*
 * Joins a task's segment cache files into the final file at folder/name, then calls
 * DownloadEngine.deleteTask to remove the segment files and records and mark the task deleted. It
 * runs either as a thread started by mergeSegments or through a direct run() call from TaskRunner.
 * Errors while copying, flushing or closing set failed, which stops the cleanup step, so segments
 * stay on disk for another merge.
 */
package app.download.task;

import app.download.model.DownloadSegment;
import app.download.model.DownloadTask;
import app.io.CacheUtils;
import app.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MergeTask extends Thread {

    List<DownloadSegment> segments;
    DownloadTask task;
    DownloadEngine manager;

    public MergeTask(DownloadTask task, List<DownloadSegment> segments,
                     DownloadEngine manager) {
        this.segments = segments;
        this.task = task;
        this.manager = manager;
    }

    @Override public void run() {
        manager.listener.onMergeStarted(task.id);
        // The target is built as folder + "/" + name, beside the segment files in the same folder.
        File file = new File(AppUtils.concatThreeStrings(
                task.folder,
                "/",
                task.name));

        String path = CacheUtils.getPath(
                task.folder,
                task.name);
        try {
            // createNewFile leaves an existing file as it is, and the stream below truncates it, so
            // the merged bytes replace any content already there.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(file, false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }



        byte[] buffer = new byte[1024];
        boolean failed = false;
        // Segments are written in the order getByTask returns them, which sets the byte order of
        // the merged file.
        for (DownloadSegment segment : segments) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(CacheUtils.getPath(
                        task.folder,
                        String.valueOf(segment.id)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (in != null) {
                try {
                    while (true) {
                        int count;
                        count = in.read(buffer);
                        // read returns -1 at end of stream, so count <= 0 ends this segment's
                        // copy.
                        if (count <= 0) break;
                        outputStream.write(buffer, 0, count);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Flushing after each segment sends its bytes on before the next file is opened.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }
            }
        }


        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }
        }

        // This runs only when every segment copied, and it deletes their files and
        // records.
        if (failed) return;
        manager.deleteTask(task, segments);
    }
}
