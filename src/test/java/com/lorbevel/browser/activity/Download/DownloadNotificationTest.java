package com.lorbevel.browser.activity.Download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.lorbevel.browser.controller.DownloadTaskManager;
import com.lorbevel.browser.downloader.DownloadDefaults;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs 34 and 36: a page's download reaches the service, and its notification tells what happens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadNotificationTest {

    private MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[]{DownloadManager2.class, DownloadTaskManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadManagerService.class), service.onBind(new Intent()));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void pageDownloadIsQueuedAndItsNotificationEndsCompleted() throws Exception {
        DownloadEngineTest.FileServer files = new DownloadEngineTest.FileServer(300 * 1024, true, false);
        server.setDispatcher(files);
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        DownloadDefaults.startDownload(activity, null, server.url("/files/report.pdf").toString(),
                "UA", null, "application/pdf");
        shadowOf(Looper.getMainLooper()).idle();

        File merged = new File(Environment.getExternalStorageDirectory(), "VenusBrowser/report.pdf");
        long end = System.currentTimeMillis() + 15000;
        String title = "";
        while (!title.endsWith("Download Completed") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Notification n = shadowOf(manager()).getNotification(1);
            title = n == null ? "" : String.valueOf(n.extras.getCharSequence(NotificationCompat.EXTRA_TITLE));
        }
        assertEquals("report.pdf  Download Completed", title);
        assertTrue(java.util.Arrays.equals(files.body, Files.readAllBytes(merged.toPath())));
    }

    @Test
    public void pauseActionFromTheNotificationPausesTheTask() throws Exception {
        DownloadEngineTest.FileServer files = new DownloadEngineTest.FileServer(3 * 1024 * 1024, true, false);
        files.stalls.set(3);
        server.setDispatcher(files);
        server.start();
        DownloadManagerService.DownloadManagerBinder binder = (DownloadManagerService.DownloadManagerBinder)
                Robolectric.buildService(DownloadManagerService.class).create().get().onBind(new Intent());
        binder.enqueueDownload(server.url("/big.bin").toString(), "big.bin");
        DownloadManager2 downloads = DownloadManager2.getInstance(app);
        long end = System.currentTimeMillis() + 15000;
        while (downloads.getItems().isEmpty() || downloads.getItem(1).downloadedSize < 3 * DownloadEngineTest.FileServer.STALL_AFTER) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }

        app.sendBroadcast(new Intent("com.lorbevel.browser.downloader.ACTION_PAUSE_NOTIFICATION")
                .setPackage(app.getPackageName()).putExtra("DownloadTaskID", 1L));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, downloads.getItem(1).state);
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(manager()).getNotification(1);
        assertEquals("big.bin  Download Paused", String.valueOf(n.extras.getCharSequence(NotificationCompat.EXTRA_TITLE)));
        assertEquals("Resume", String.valueOf(n.actions[0].title));
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
