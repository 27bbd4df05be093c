/*
 * Drives the segmented download engine through DownloadCoordinator against a local MockWebServer.
 * Its FileServer dispatcher serves a seeded random file and can honour Range headers, send a
 * chunked body or stall part way. Each test starts a download and polls the item's state or
 * downloaded size from the test thread. It then compares the saved file byte for byte with the
 * served body and checks the recorded Range headers and the files left in the download folder. The
 * coordinator and task manager singletons are cleared by reflection before each test, and
 * TestApp.reset clears the rest afterwards. Tests wait for state 5 before checking a complete file
 * and for state 3 after a pause.
 */
package com.lorbevel.browser.activity.Download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import app.download.item.DownloadItem;
import com.lorbevel.browser.controller.DownloadTaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The segmented download engine, driven through DownloadCoordinator as DownloadTask and the
 * downloads list drive it, against a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

    private MockWebServer server;
    private DownloadCoordinator manager;
    /**
     * Folder where both finished files and segment files are expected; plainFiles lists its
     * regular files.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        // Cleared before getInstance so the coordinator and task manager are built against this
        // test's application, not one from an earlier test.
        reset(DownloadCoordinator.class);
        reset(DownloadTaskManager.class);
        manager = DownloadCoordinator.getInstance(RuntimeEnvironment.getApplication());
        folder = new File(Environment.getExternalStorageDirectory(), "VenusBrowser");
        // Not started here: serve sets the dispatcher and starts the server before any server.url
        // call.
        server = new MockWebServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        com.lorbevel.browser.TestApp.reset();
    }

    @Test
    public void largeFileIsFetchedInRangesAndMerged() throws Exception {
        // 3 MiB plus 123 bytes, with ranges offered and a known length, so the file is split into
        // ranged requests.
        FileServer files = serve(3 * 1024 * 1024 + 123, true, false);

        // DownloadTask passes the file name first (see DownloadManagerService.enqueueDownload).
        int id = manager.startDownload("big.bin", server.url("/big.bin").toString());
        awaitState(id, 5);

        assertArrayEquals(files.body, Files.readAllBytes(new File(folder, "big.bin").toPath()));
        assertEquals(new File(folder, "big.bin").getPath(), manager.getItem(id).filePath);
        // The probe, then three ranges that cover the file end to end.
        List<String> ranges = files.ranges();
        // ranges() skips the probe, which is recorded as an empty string because it has no Range
        // header.
        assertEquals(3, ranges.size());
        // Each range must start one byte past the previous end. Ends are inclusive, so the last
        // end plus one equals the length, 3145851.
        long next = 0;
        for (String range : sortByStart(ranges)) {
            String[] ends = range.substring("bytes=".length()).split("-");
            assertEquals(next, Long.parseLong(ends[0]));
            next = Long.parseLong(ends[1]) + 1;
        }
        assertEquals(files.body.length, next);
        // Segment files are removed once merged.
        assertEquals("only the merged file is left", 1, plainFiles().size());
    }

    @Test
    public void noRangesUnknownLengthOrSmallFileTakeOneSegment() throws Exception {
        // No Accept-Ranges header, so after the probe the whole file comes in one plain request.
        FileServer noRanges = serve(2 * 1024 * 1024, false, false);
        int a = manager.startDownload("noranges.bin", server.url("/a").toString());
        awaitState(a, 5);
        assertArrayEquals(noRanges.body, Files.readAllBytes(new File(folder, "noranges.bin").toPath()));
        assertEquals("probe and one plain request", 2, noRanges.requests.size());
        assertEquals(0, noRanges.ranges().size());
        // Each case uses a fresh server, started by serve with its own dispatcher.
        server.shutdown();

        server = new MockWebServer();
        // A chunked body carries no Content-Length, so the length is unknown and no ranges are
        // requested.
        FileServer chunked = serve(2 * 1024 * 1024, true, true);
        int b = manager.startDownload("chunked.bin", server.url("/b").toString());
        awaitState(b, 5);
        assertArrayEquals(chunked.body, Files.readAllBytes(new File(folder, "chunked.bin").toPath()));
        assertEquals(2, chunked.requests.size());
        assertEquals(0, chunked.ranges().size());
        server.shutdown();

        server = new MockWebServer();
        FileServer small = serve(200 * 1024, true, false);
        int c = manager.startDownload("small.bin", server.url("/c").toString());
        awaitState(c, 5);
        assertArrayEquals(small.body, Files.readAllBytes(new File(folder, "small.bin").toPath()));
        // 200 KiB with ranges offered still takes exactly one ranged request.
        assertEquals(1, small.ranges().size());
    }

    @Test
    public void pauseThenResumeContinuesFromTheBytesOnDisk() throws Exception {
        FileServer files = serve(3 * 1024 * 1024, true, false);
        // The first three ranged answers stall, so the downloaded size stops at 3 × 102400 =
        // 307200 bytes.
        files.stalls.set(3); // each range sends 100 KiB, then hangs
        int id = manager.startDownload("paused.bin", server.url("/p").toString());
        awaitDownloaded(id, 3 * FileServer.STALL_AFTER);

        // deleteItem acts as pause here and must keep the segment files.
        manager.deleteItem(id); // the row's and the notification's Pause
        awaitState(id, 3);
        // The paused size is exactly the bytes already on disk.
        assertEquals(3 * FileServer.STALL_AFTER, manager.getItem(id).downloadedSize);

        manager.startItem(id);
        awaitState(id, 5);
        assertArrayEquals(files.body, Files.readAllBytes(new File(folder, "paused.bin").toPath()));
        // Entries 0–2 are the first attempt and 3–5 the resume. The first segment resumes at
        // 102400 and runs to 1048575; the second resumes at 1048576 + 102400 = 1150976 and runs to
        // 2097151.
        List<String> resumed = sortByStart(files.ranges().subList(3, 6));
        assertEquals("bytes=" + FileServer.STALL_AFTER + "-1048575", resumed.get(0));
        assertEquals("bytes=" + (1048576 + FileServer.STALL_AFTER) + "-2097151", resumed.get(1));
    }

    @Test
    public void resumeWithEverySegmentAlreadyOnDiskMerges() throws Exception {
        FileServer files = serve(3 * 1024 * 1024, true, false);
        files.stalls.set(3);
        int id = manager.startDownload("whole.bin", server.url("/w").toString());
        awaitDownloaded(id, 3 * FileServer.STALL_AFTER);
        manager.deleteItem(id);
        awaitState(id, 3);
        // The rest of each range reaches its segment file (ids are consecutive), as when the app
        // stops after the last bytes but before the merge.
        int first = Integer.MAX_VALUE;
        // Segment files are named by numeric id, so the smallest name is the first segment.
        for (File f : plainFiles()) first = Math.min(first, Integer.parseInt(f.getName()));
        for (int i = 0; i < 3; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, "" + (first + i)), true)) {
                // Appends the missing 1048576 − 102400 = 946176 bytes of segment i, starting at i
                // × 1048576 + 102400, so every segment is complete on disk.
                out.write(files.body, i * 1048576 + FileServer.STALL_AFTER, 1048576 - FileServer.STALL_AFTER);
            }
        }

        manager.startItem(id);
        awaitState(id, 5);
        assertArrayEquals(files.body, Files.readAllBytes(new File(folder, "whole.bin").toPath()));
    }

    @Test
    public void stalledSegmentIsReportedPausedAndResumable() throws Exception {
        FileServer files = serve(3 * 1024 * 1024, true, false);
        // Only one range stalls; the other two complete.
        files.stalls.set(1);
        Events events = new Events();
        manager.addListener(events);
        int id = manager.startDownload("stalled.bin", server.url("/s").toString());

        awaitState(id, 3); // the watchdog gives up after 5 s without bytes
        // The stalled segment is reported through onStarted, which Events records.
        assertTrue(events.retried.contains((long) id));

        manager.startItem(id); // what DownloadTask does on that pause while online
        awaitState(id, 5);
        assertArrayEquals(files.body, Files.readAllBytes(new File(folder, "stalled.bin").toPath()));
    }

    @Test
    public void deleteRemovesTheTaskAndItsFiles() throws Exception {
        FileServer files = serve(3 * 1024 * 1024, true, false);
        int done = manager.startDownload("done.bin", server.url("/d").toString());
        awaitState(done, 5);
        // Set after the first download finishes, so only the second download's ranges stall.
        files.stalls.set(3);
        int partial = manager.startDownload("partial.bin", server.url("/e").toString());
        awaitDownloaded(partial, 3 * FileServer.STALL_AFTER);
        manager.deleteItem(partial);
        awaitState(partial, 3);
        // One merged file plus the three segment files of the paused download.
        assertEquals(4, plainFiles().size()); // done.bin and three segment files
        // Cleared so the new coordinator has no running task for either item.
        reset(DownloadCoordinator.class); // as after a restart: no task has run in this process
        reset(DownloadTaskManager.class);
        manager = DownloadCoordinator.getInstance(RuntimeEnvironment.getApplication());

        // Deleting with files must remove both a completed item and a paused one, leaving the
        // folder and the item lists empty.
        manager.deleteItemWithFile(done);
        manager.deleteItemWithFile(partial);

        assertEquals(new ArrayList<File>(), plainFiles());
        assertTrue(manager.getItems().isEmpty());
        assertTrue(manager.getItemsByState(5).isEmpty());
    }

    // ---- helpers ----

    /** Serves one random file; with ranges it answers Range requests with 206. */
    static class FileServer extends Dispatcher {
        /**
         * 100 KiB, the bytes a stalled answer carries before stopping.
         */
        static final int STALL_AFTER = 100 * 1024;
        final byte[] body;
        final boolean ranges;
        final boolean chunked;
        /** Ranged answers still to stall: they announce the whole range but send STALL_AFTER bytes. */
        final AtomicInteger stalls = new AtomicInteger();
        final List<String> requests = new CopyOnWriteArrayList<>();
        /** Bytes sent per 100 ms on each connection (0: as fast as possible). */
        volatile long throttle;

        FileServer(int size, boolean ranges, boolean chunked) {
            body = new byte[size];
            // Seeded with the size, so files of the same size get the same bytes.
            new Random(size).nextBytes(body);
            this.ranges = ranges;
            this.chunked = chunked;
        }

        /**
         * Keeps only requests that had a Range header; empty entries stand for requests without
         * one.
         */
        List<String> ranges() {
            List<String> out = new ArrayList<>();
            for (String r : requests) if (!r.isEmpty()) out.add(r);
            return out;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            String range = request.getHeader("Range");
            // Records every request in arrival order, with "" where the Range header is absent.
            requests.add(range == null ? "" : range);
            MockResponse response = new MockResponse();
            if (throttle > 0) {
                // The throttle is set before the body, limiting each connection to throttle bytes
                // per 100 ms.
                response.throttleBody(throttle, 100, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            // Without a Range header, or with ranges off, the whole body is sent; Accept-Ranges is
            // added only when ranges is true.
            if (range == null || !ranges) {
                Buffer all = new Buffer().write(body);
                response = chunked ? response.setChunkedBody(all, 8192) : response.setBody(all);
                return ranges ? response.setHeader("Accept-Ranges", "bytes") : response;
            }
            // Parses an inclusive range: "bytes=0-1048575" gives start 0 and end 1048575, which is
            // 1048576 bytes.
            String[] ends = range.substring("bytes=".length()).split("-");
            int start = Integer.parseInt(ends[0]);
            int end = Integer.parseInt(ends[1]);
            response.setResponseCode(206).setHeader("Accept-Ranges", "bytes")
                    .setHeader("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
            // getAndDecrement keeps going negative once the count is used up, so only the first
            // stalls answers stall. A stalled answer's Content-Length announces the full range,
            // but it carries only STALL_AFTER bytes.
            if (stalls.getAndDecrement() > 0) {
                return response.setBody(new Buffer().write(body, start, STALL_AFTER))
                        .setHeader("Content-Length", end - start + 1);
            }
            // A normal 206 answer with exactly the requested slice.
            return response.setBody(new Buffer().write(body, start, end - start + 1));
        }
    }

    static class Events implements DownloadProgressListener {
        /**
         * Collects the task ids passed to onStarted; all other callbacks are ignored.
         */
        final List<Long> retried = new CopyOnWriteArrayList<>();

        // See DownloadCallback: a stalled segment arrives as onStarted ("connectionLost").
        @Override public void onStarted(long taskId) { retried.add(taskId); }
        @Override public void onRemoved(long taskId) { }
        @Override public void onCompleted(long taskId) { }
        @Override public void onPaused(long taskId) { }
        @Override public void onResumed(long taskId) { }
        @Override public void onCancelled(long taskId) { }
        @Override public void onProgress(long taskId, double progress, long byteReceived) { }
        @Override public void onRefresh() { }
    }

    private FileServer serve(int size, boolean ranges, boolean chunked) throws Exception {
        FileServer files = new FileServer(size, ranges, chunked);
        // The dispatcher is set before start, so the first request already goes through it.
        server.setDispatcher(files);
        server.start();
        return files;
    }

    /**
     * Polls every 20 ms for up to 15 s; the failure message gives the state reached.
     */
    private void awaitState(int id, int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (manager.getItem(id).state != state) {
            assertTrue("task " + id + " never reached state " + state + ", is " + manager.getItem(id).state,
                    System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private void awaitDownloaded(int id, long bytes) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Waits until at least the given number of bytes is reported.
        while (manager.getItem(id).downloadedSize < bytes) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private List<File> plainFiles() {
        List<File> out = new ArrayList<>();
        // Only regular files count, so the check sees the merged file and the segment files.
        for (File f : folder.listFiles()) if (f.isFile()) out.add(f);
        return out;
    }

    private static List<String> sortByStart(List<String> ranges) {
        List<String> sorted = new ArrayList<>(ranges);
        // Requests are recorded in arrival order; sorting by start lets the checks walk the file
        // from start to end.
        sorted.sort((x, y) -> Long.compare(start(x), start(y)));
        return sorted;
    }

    private static long start(String range) {
        // Takes the number between "bytes=" and the dash, e.g. 102400 from "bytes=102400-1048575".
        return Long.parseLong(range.substring("bytes=".length()).split("-")[0]);
    }

    private static void reset(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulls the static instance so the next getInstance builds a new singleton.
        instance.set(null, null);
    }
}
