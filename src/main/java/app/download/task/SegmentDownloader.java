/*
 * Downloads one segment of a task over HTTP on its own thread and appends the body to the
 * segment's cache file. When end is nonzero, a Range header asks for bytes start to end;
 * DownloadEngine.start has already moved start past the bytes on disk. Each read resets a
 * DownloadWatchdog and reports its byte count to the engine; when the stream ends without
 * interruption the segment calls mergeSegments. Timeouts, I/O errors and watchdog expiry report
 * onRetry and pause the whole task.
 */
package app.download.task;

import app.download.model.DownloadSegment;
import app.download.model.DownloadTask;
import app.io.CacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class SegmentDownloader
        extends Thread {

    private static final String TAG = SegmentDownloader.class.getSimpleName();

    private final DownloadTask task;
    private final DownloadSegment segment;
    private final DownloadEngine manager;

    /**
     * Guards cancel so that further watchdog ticks after expiry do not repeat the retry and pause.
     */
    private boolean running;
    private byte buffer[];
    private DownloadWatchdog watchdog;



    public SegmentDownloader(DownloadTask task, DownloadSegment segment,
                             DownloadEngine manager) {
        this.running = true;
        this.buffer = new byte[1024];

        this.task = task;
        this.segment = segment;
        this.manager = manager;
    }

    public void cancel() {
        if (running) {
            // watchdog is assigned in run before the read loop, and that watchdog is the caller
            // here, so the field is set by then.
            this.watchdog.interrupt();
            this.running = false;
            manager.listener.onRetry(task.id);
            // pause interrupts this thread through activeThreads, which ends the read loop and
            // skips the merge.
            manager.pause(task.id);
        }
    }

    @Override public void run() {
        URL url;
        try {
            url = new URL(task.url);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30_000);
            connection.setReadTimeout(30_000);

            // An end of 0 marks the non-resumable case set by DownloadEngine.start, so the full
            // body is requested.
            if (segment.end != 0) {
                connection.setRequestProperty("Range",
                        "bytes="
                                + segment.start
                                + "-"
                                + segment.end);
            }

            long expectedLength = segment.start;
            long downloadUpto = segment.end;


            connection.connect();

            File partialFile = new File(CacheUtils.getPath(task.folder, String
                    .valueOf(segment.id)));


            InputStream inputStream;
            // HttpURLConnection.getInputStream throws on a 416 response, so nothing is read and
            // the bytes already on disk are merged.
            if (connection.getResponseCode() == 416) {
                // requested range is not satisfiable
                connection.disconnect();
                manager.mergeSegments(segment);
                return;
            } else {
                inputStream = connection.getInputStream();
            }
            // Opened in append mode so resumed bytes follow those already cached.
            FileOutputStream fos = new FileOutputStream(partialFile, true);

            // A stall longer than 5000 ms with no read cancels the download; the watchdog checks
            // every 100 ms.
            watchdog = new DownloadWatchdog(5000, this);
            watchdog.start();

            int count;
            try {
                // Checking isInterrupted before each read lets pause stop the loop between reads.
                while (!isInterrupted() && (count = inputStream.read(buffer)) > 0) {
                    watchdog.resetTimer();
                    fos.write(buffer, 0, count);
                    manager.reportProgress(segment.taskId, count);
                }

                fos.flush();
            } finally {
                fos.close();
                watchdog.interrupt();
                connection.disconnect();
            }

            // A paused thread does not merge; otherwise the last segment to reach this point
            // starts the merge.
            if (!isInterrupted()) manager.mergeSegments(segment);


        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            manager.listener.onRetry(task.id);
            manager.pause(task.id);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException after interruption comes from the pause, so no second retry or pause
            // is issued.
            if (!isInterrupted()) {
                manager.listener.onRetry(task.id);
                manager.pause(task.id);
            }
        }
    }
}
