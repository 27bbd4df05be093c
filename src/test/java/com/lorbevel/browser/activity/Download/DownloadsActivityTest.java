package com.lorbevel.browser.activity.Download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.micromaxinfo.browser.R;

import com.lorbevel.browser.controller.DownloadTaskManager;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs 37 and 38: the downloads screen lists in-progress and finished downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadsActivityTest {

    private MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[]{DownloadManager2.class, DownloadTaskManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void tabsListRunningAndFinishedDownloads() throws Exception {
        DownloadEngineTest.FileServer files = new DownloadEngineTest.FileServer(3 * 1024 * 1024, true, false);
        server.setDispatcher(files);
        server.start();
        DownloadManager2 downloads = DownloadManager2.getInstance(RuntimeEnvironment.getApplication());
        int done = downloads.startDownload("song.mp3", server.url("/song.mp3").toString());
        long end = System.currentTimeMillis() + 15000;
        while (downloads.getItem(done).state != 5) { assertTrue(System.currentTimeMillis() < end); Thread.sleep(20); }
        files.stalls.set(3);
        int running = downloads.startDownload("movie.mp4", server.url("/movie.mp4").toString());
        while (downloads.getItem(running).downloadedSize < 300 * 1024) { assertTrue(System.currentTimeMillis() < end); Thread.sleep(20); }
        downloads.deleteItem(running);

        DownloadsActivity activity = Robolectric.buildActivity(DownloadsActivity.class,
                new Intent().putExtra("open_downloading", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rows = activity.findViewById(R.id.downloading_recyclerView);
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        assertEquals("movie.mp4", ((TextView) row.findViewById(R.id.downloading_file_name)).getText().toString());
        assertEquals("Resume", ((TextView) row.findViewById(R.id.pause_resume_text)).getText().toString());

        ListView finished = activity.findViewById(R.id.downloaded_list);
        assertEquals(1, finished.getAdapter().getCount());
        assertEquals("song.mp3", ((app.download.item.DownloadItem) finished.getAdapter().getItem(0)).fileName);
    }
}
