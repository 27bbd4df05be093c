/*
 * Drives a page's download end to end. A MockWebServer with a FileServer dispatcher serves the
 * bytes, PageDownload plays the WebView's download callback and the permission answer, and the
 * tests read notification id 1 through Robolectric's shadow NotificationManager. The first test
 * checks three things: refused storage offers nothing, cancelling the confirm dialog sends no
 * request, and tapping the finished notification opens the downloads screen listing the file. The
 * second sends the notification's own action intents to pause, resume and delete, and checks the
 * coordinator's item, the title and the download folder after each step.
 */
package com.lorbevel.browser.activity.Download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.core.app.NotificationCompat;

import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.micromaxinfo.browser.R;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A page's download from the main screen, and its notification with its actions. */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationTest {

    /**
     * Each test sets the dispatcher before starting this server, and tearDown shuts it down after
     * every test.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        // Runs before any screen starts, so a download that binds the service finds the
        // DownloadManagerService set up here.
        PageDownload.serviceRuns();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        TestApp.reset();
    }

    private static NotificationManager manager() {
        return (NotificationManager) TestApp.context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns null when no notification with that id is posted, and the delete wait relies on
     * that; a posted notification without a title gives the string "null" through String.valueOf.
     */
    private static String title(int id) {
        Notification n = shadowOf(manager()).getNotification(id);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(NotificationCompat.EXTRA_TITLE));
    }

    @Test
    public void pageDownloadAsksForStorageThenForConfirmationAndOpensTheDownloadsFromItsNotification() throws Exception {
        DownloadEngineTest.FileServer files = new DownloadEngineTest.FileServer(300 * 1024, true, false);
        server.setDispatcher(files);
        server.start();
        ActivityController<BrowserMainActivity> controller = TestApp.startBrowser(null);
        BrowserMainActivity main = controller.get();
        String url = server.url("/files/report.pdf").toString();

        // With storage denied, no new dialog appears, so offer returns null.
        assertNull("storage refused: nothing offered", PageDownload.offer(main, url, "application/pdf", false));
        android.app.Dialog confirm = PageDownload.offer(main, url, "application/pdf", true);
        assertEquals("report.pdf", ((android.widget.TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.cancel_popup).performClick();
        // Cancelling the confirm dialog must not send a single request to the server.
        assertTrue(files.requests.isEmpty());
        PageDownload.download(main, url, "application/pdf");

        // The completed title joins the file name and the status with two spaces.
        PageDownload.await("completed notification", () -> "report.pdf  Download Completed".equals(title(1)));
        // The saved file must match the served body byte for byte.
        assertArrayEquals(files.body, Files.readAllBytes(new File(PageDownload.folder(), "report.pdf").toPath()));

        // Its tap opens the main screen, which opens the downloads on the finished files.
        Intent tap = shadowOf(shadowOf(manager()).getNotification(1).contentIntent).getSavedIntent();
        // Delivers the notification's saved intent to the running main screen, as a tap would.
        controller.newIntent(tap);
        Intent downloads = shadowOf(main).getNextStartedActivity();
        // The main screen may start other screens first, and the loop skips them. If the downloads
        // screen never comes, the queue yields null and the test fails on getComponent instead of
        // looping forever.
        while (!DownloadsActivity.class.getName().equals(downloads.getComponent().getClassName())) {
            downloads = shadowOf(main).getNextStartedActivity();
        }
        DownloadsActivity screen = Robolectric.buildActivity(DownloadsActivity.class, downloads).setup().get();
        // Lets the screen's list load the finished items before it is read.
        TestApp.idle();
        ListView done = screen.findViewById(R.id.downloaded_list);
        assertEquals(1, done.getAdapter().getCount());
        assertEquals("report.pdf", ((app.download.item.DownloadItem) done.getAdapter().getItem(0)).fileName);
    }

    @Test
    public void notificationActionsPauseResumeAndDeleteTheirOwnDownload() throws Exception {
        DownloadEngineTest.FileServer files = new DownloadEngineTest.FileServer(3 * 1024 * 1024, true, false);
        files.stalls.set(6); // every range sends 100 KiB and hangs, before and after the resume
        server.setDispatcher(files);
        server.start();
        BrowserMainActivity main = TestApp.startBrowser(null).get();
        PageDownload.download(main, server.url("/big.bin").toString(), "application/octet-stream");
        DownloadCoordinator downloads = DownloadCoordinator.getInstance(TestApp.context());
        // Three times the per-range stall size; reaching it means the ranges have sent their data
        // and hung before the pause.
        int stalled = 3 * DownloadEngineTest.FileServer.STALL_AFTER;
        PageDownload.await("first ranges", () -> !downloads.getItems().isEmpty() && downloads.getItem(1).downloadedSize >= stalled);
        Notification running = shadowOf(manager()).getNotification(1);
        // While the download runs, the first action is Pause.
        assertEquals("Pause", String.valueOf(running.actions[0].title));

        running.actions[0].actionIntent.send();
        // State 3 together with the Paused title shows that the action intent reached this
        // download, item id 1.
        PageDownload.await("paused", () -> downloads.getItem(1).state == 3 && "big.bin  Download Paused".equals(title(1)));
        Notification paused = shadowOf(manager()).getNotification(1);
        assertEquals("Resume", String.valueOf(paused.actions[0].title));

        paused.actions[0].actionIntent.send();
        // Reaching twice the stalled count needs bytes sent after the resume.
        PageDownload.await("resumed", () -> downloads.getItem(1).downloadedSize >= 2 * stalled);

        // The delete is the second action of the notification read while paused, and its pending
        // intent is sent after the resume.
        paused.actions[1].actionIntent.send();
        PageDownload.await("deleted", () -> downloads.getItems().isEmpty() && title(1) == null);
        // Deleting also leaves no file of any kind in the download folder.
        assertEquals(0, PageDownload.folder().listFiles(File::isFile).length);
    }
}
