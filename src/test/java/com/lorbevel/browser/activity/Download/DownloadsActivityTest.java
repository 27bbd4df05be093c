/*
 * Exercises the downloads screen as a user reaches it: the main screen's bottom menu starts it,
 * and the tests build it with Robolectric from the started intent. setUp gives every test one
 * MockWebServer serving a 3 MiB FileServer body, a bound download service and the coordinator
 * singleton. tearDown deletes whatever downloads remain before the server stops. The helpers run
 * downloads to completion, lay out the running RecyclerView so its rows exist, read row texts and
 * open dialogs. The tests cover the running row's controls, deletion while ranges hang, actions on
 * finished files, select-all, search and the open-URL dialog.
 */
package com.lorbevel.browser.activity.Download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppFlags;
import app.download.item.DownloadItem;
import com.google.android.material.tabs.TabLayout;
import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.micromaxinfo.browser.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The downloads screen, reached from the main screen's options menu. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsActivityTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Tests change its throttle and stalls before starting a download, which sets how the served
     * ranges behave.
     */
    private DownloadEngineTest.FileServer files;
    private ActivityController<BrowserMainActivity> mainScreen;
    private BrowserMainActivity main;
    /**
     * Tests read item states from it: the waits treat 2 as running, 3 as paused and 5 as finished.
     */
    private DownloadCoordinator downloads;

    @Before
    public void setUp() throws Exception {
        PageDownload.serviceRuns();
        files = new DownloadEngineTest.FileServer(3 * 1024 * 1024, true, false);
        server.setDispatcher(files);
        server.start();
        mainScreen = TestApp.startBrowser(null);
        main = mainScreen.get();
        downloads = DownloadCoordinator.getInstance(TestApp.context());
    }

    @After
    public void tearDown() throws Exception {
        // Downloads still running would end after the test and post into the next one.
        for (DownloadItem item : downloads.getItems()) {
            downloads.deleteItem(item.id);
        }
        // Idling after the deletes lets their main-thread work run before the server is shut down.
        TestApp.idle();
        server.shutdown();
        TestApp.reset();
    }

    /** Opens the options menu from the bottom bar and picks one of its items. */
    private DownloadsActivity fromOptions(int item) {
        // The bottom bar button opens the options menu; the idle lets it appear before its item is
        // looked up in the main screen's views.
        main.findViewById(R.id.bottom_menu).performClick();
        TestApp.idle();
        main.findViewById(item).performClick();
        // One second of looper time lets delayed work from the menu item run, so the downloads
        // screen has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Building from the started intent passes its extras to the screen; the tests see this in
        // which tab is selected.
        DownloadsActivity screen = Robolectric.buildActivity(DownloadsActivity.class, next(DownloadsActivity.class)).setup().get();
        TestApp.idle();
        return screen;
    }

    /** The next screen started of that class; screens of other classes started before it are passed over. */
    private Intent next(Class<?> screen) {
        Intent started;
        do {
            // Reads from the application's queue and skips intents with no component. If no match
            // ever comes, the queue returns null and the loop fails with a NullPointerException.
            started = shadowOf((android.app.Application) TestApp.context()).getNextStartedActivity();
        } while (started.getComponent() == null || !screen.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    /** A page's download, run to its end. */
    private DownloadItem finished(String name, String mime) {
        // Counts finished items first so the new one can be found by position; with none before,
        // it is index 0.
        int before = downloads.getItemsByState(5).size();
        PageDownload.download(main, server.url("/" + name).toString(), mime);
        PageDownload.await(name, () -> downloads.getItemsByState(5).size() > before);
        // Takes the new finished item to be the one appended at index before.
        return downloads.getItemsByState(5).get(before);
    }

    private static RecyclerView running(DownloadsActivity screen) {
        RecyclerView rows = screen.findViewById(R.id.downloading_recyclerView);
        // Measuring and laying out give the RecyclerView its child rows; each call repeats this so
        // rows bound since the last read are present.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Dialog clickAndGetDialog(View view) {
        view.performClick();
        TestApp.idle();
        // Returns the latest dialog; if the click showed none, that is whatever dialog was shown
        // before.
        return ShadowDialog.getLatestDialog();
    }

    private static Menu menu(DownloadsActivity screen) {
        // Idles first so the toolbar menu has been inflated before it is returned.
        TestApp.idle();
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void emptyListsShowTheirEmptyViewsOnTheTabTheMenuAsksFor() {
        // The fast downloads item opens the screen on tab 0, the running list.
        DownloadsActivity screen = fromOptions(R.id.slider_fast_downloads);

        assertEquals(0, ((TabLayout) screen.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        assertEquals(0, running(screen).getAdapter().getItemCount());
        ListView done = screen.findViewById(R.id.downloaded_list);
        assertEquals(0, done.getAdapter().getCount());
        // Each tab's fragment shows its no_item view while its list is empty.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            assertEquals(View.VISIBLE, page.getView().findViewById(R.id.no_item).getVisibility());
        }
    }

    @Test
    public void runningRowFollowsTheBytesAndIsPausedResumedAndDeletedFromTheRow() {
        // Slows the server so the download is still running when the screen opens.
        files.throttle = 16 * 1024;
        PageDownload.download(main, server.url("/movie.mp4").toString(), "video/mp4");
        // Waits for state 2 so the download has a row on the running tab.
        PageDownload.await("started", () -> !downloads.getItems().isEmpty() && downloads.getItems().get(0).state == 2);
        int id = downloads.getItems().get(0).id;
        DownloadsActivity screen = fromOptions(R.id.slider_fast_downloads);

        View row = running(screen).getChildAt(0);
        assertEquals("movie.mp4", text(row, R.id.downloading_file_name));
        // The 3 MiB body is shown as 3.0 MB.
        assertEquals("3.0 MB", text(row, R.id.downloading_file_fullsize));
        String first = text(row, R.id.downloading_file_downloaded_size);
        // The downloaded size has to change and the time-left text has to end in " left", which
        // shows the row follows progress.
        PageDownload.await("row updated", () -> !first.equals(text(running(screen).getChildAt(0), R.id.downloading_file_downloaded_size))
                && text(running(screen).getChildAt(0), R.id.time_left_text).endsWith(" left"));

        // Each read re-lays out the list, so the click lands on the current first row.
        running(screen).getChildAt(0).findViewById(R.id.resume_pause_layout).performClick();
        PageDownload.await("paused", () -> downloads.getItem(id).state == 3
                && "Resume".equals(text(running(screen).getChildAt(0), R.id.pause_resume_text)));
        running(screen).getChildAt(0).findViewById(R.id.resume_pause_layout).performClick();
        // The pause label carries a space on each side, unlike Resume.
        PageDownload.await("resumed", () -> downloads.getItem(id).state == 2
                && " Pause ".equals(text(running(screen).getChildAt(0), R.id.pause_resume_text)));

        Dialog ask = clickAndGetDialog(running(screen).getChildAt(0).findViewById(R.id.delete_layout));
        // Cancel keeps the item in the coordinator.
        ask.findViewById(R.id.cancel_popup).performClick();
        assertEquals(1, downloads.getItems().size());
        ask = clickAndGetDialog(running(screen).getChildAt(0).findViewById(R.id.delete_layout));
        ask.findViewById(R.id.confirm_button).performClick();
        PageDownload.await("deleted", () -> running(screen).getAdapter().getItemCount() == 0);
        assertTrue(downloads.getItems().isEmpty());
        // Deleting shows the toast and removes the partial file from the folder.
        assertTrue(ShadowToast.showedToast("File deleted."));
        assertEquals(0, PageDownload.folder().listFiles(File::isFile).length);
    }

    @Test
    public void deletingARunningDownloadWhoseRangesHangLeavesNoErrorOnItsThreads() throws Exception {
        // Collects errors thrown on any thread so the check after the sleep sees them.
        final List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                uncaught.add(error);
            }
        });
        try {
            files.stalls.set(3); // each range sends 100 KiB and hangs; its watchdog gives up 5 s later
            PageDownload.download(main, server.url("/stuck.bin").toString(), "application/octet-stream");
            DownloadsActivity screen = fromOptions(R.id.slider_fast_downloads);
            PageDownload.await("ranges hang", new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    return !downloads.getItems().isEmpty()
                            && downloads.getItems().get(0).downloadedSize >= 3 * DownloadEngineTest.FileServer.STALL_AFTER;
                }
            });

            clickAndGetDialog(running(screen).getChildAt(0).findViewById(R.id.delete_layout))
                    .findViewById(R.id.confirm_button).performClick();
            TestApp.idle();
            assertEquals(0, running(screen).getAdapter().getItemCount());
            // Sleeps past the watchdog's 5 seconds so every hanging range has given up before the
            // checks.
            Thread.sleep(6000);
            TestApp.idle();
            // Comparing with an empty list prints any uncaught errors in the failure message.
            assertEquals(new ArrayList<Throwable>(), uncaught);
            assertTrue(downloads.getItems().isEmpty());
            // A thread ending late must not post the notification again.
            assertTrue("no notification comes back", shadowOf((NotificationManager) TestApp.context()
                    .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        } finally {
            // Restored even when the test fails, so later tests keep the earlier handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void finishedFilesShowTheirTypeAndAreSharedOrDeletedWithTheirFile() {
        DownloadItem song = finished("song.mp3", "audio/mpeg");
        DownloadItem notes = finished("notes.pdf", "application/pdf");
        DownloadsActivity screen = fromOptions(R.id.slider_download);
        // The Downloads item opens the screen on tab 1, the finished files.
        assertEquals(1, ((TabLayout) screen.findViewById(R.id.tab_layout)).getSelectedTabPosition());

        ListView list = screen.findViewById(R.id.downloaded_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getCount());
        // Icons follow the MIME type: audio for the mp3 and documents for the pdf, read back from
        // the drawable's resource id.
        assertEquals(R.drawable.ic_audio, iconOf(list.getChildAt(0)));
        assertEquals(R.drawable.ic_documents, iconOf(list.getChildAt(1)));

        // Action 1 of the row menu is share.
        rowAction(list, 0, 1);
        Intent chooser;
        // Skips other started screens until the chooser comes.
        do {
            chooser = shadowOf(screen).getNextStartedActivity();
        } while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", share.getType());
        assertEquals(Uri.fromFile(new File(song.filePath)), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Action 0 is delete; cancelling keeps both the file and the row.
        rowAction(list, 1, 0).findViewById(R.id.cancel_popup).performClick();
        assertTrue(new File(notes.filePath).exists());
        assertEquals(2, list.getAdapter().getCount());
        rowAction(list, 1, 0).findViewById(R.id.confirm_button).performClick();
        TestApp.idle();
        assertFalse(new File(notes.filePath).exists());
        assertEquals(1, list.getAdapter().getCount());
        // Only the mp3 is still finished in the coordinator.
        assertEquals(1, downloads.getItemsByState(5).size());
    }

    /** Taps a finished file and picks an action of its menu (delete, share, select); returns the dialog then shown. */
    private static Dialog rowAction(ListView list, int row, int action) {
        // Tapping a finished row opens a dialog whose content view holds the action list as its
        // first child.
        list.performItemClick(list.getChildAt(row), row, row);
        ListView actions = (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        // Picks the action by position; the click needs no view.
        actions.performItemClick(null, action, action);
        TestApp.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static int iconOf(View row) {
        // getCreatedFromResId gives the drawable resource the icon was loaded from.
        return shadowOf(((ImageView) row.findViewById(R.id.media_type)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void selectAllThenDeleteRemovesEveryFinishedFile() {
        DownloadItem song = finished("song.mp3", "audio/mpeg");
        DownloadItem notes = finished("notes.pdf", "application/pdf");
        DownloadsActivity screen = fromOptions(R.id.slider_download);

        // The select action shows the select_all bar.
        menu(screen).performIdentifierAction(R.id.action_select, 0);
        TestApp.idle();
        Toolbar bar = screen.findViewById(R.id.select_all);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Clicking the bar selects every row, hence "2 selected".
        bar.performClick();
        assertEquals("2 selected", text(bar, R.id.select_all_text));
        clickAndGetDialog(bar.findViewById(R.id.delete_button)).findViewById(R.id.confirm_button).performClick();
        TestApp.idle();

        assertFalse(new File(song.filePath).exists());
        assertFalse(new File(notes.filePath).exists());
        assertTrue(downloads.getItemsByState(5).isEmpty());
        ListView list = screen.findViewById(R.id.downloaded_list);
        assertEquals(0, list.getAdapter().getCount());
        // After the delete the normal toolbar is shown again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void aSearchAfterASelectionLeavesTheOtherFilesAlone() {
        finished("song.mp3", "audio/mpeg");
        DownloadItem notes = finished("notes.pdf", "application/pdf");
        DownloadsActivity screen = fromOptions(R.id.slider_download);
        menu(screen).performIdentifierAction(R.id.action_select, 0);
        TestApp.idle();
        final ListView list = screen.findViewById(R.id.downloaded_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Checks the first finished row before searching.
        list.getChildAt(0).findViewById(R.id.downloaded_checkbox).performClick();

        ((SearchView) menu(screen).findItem(R.id.action_search).getActionView()).setQuery("notes", false);
        // The filter's result is awaited rather than read at once.
        PageDownload.await("filtered", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getAdapter().getCount() == 1;
            }
        });
        clickAndGetDialog(screen.findViewById(R.id.select_all).findViewById(R.id.delete_button))
                .findViewById(R.id.confirm_button).performClick();
        TestApp.idle();
        // notes.pdf is shown by the search but was never checked, so the delete must leave its
        // file.
        assertTrue(new File(notes.filePath).exists());
    }

    @Test
    public void searchFiltersTheFinishedAndTheRunningTab() {
        finished("song.mp3", "audio/mpeg");
        finished("notes.pdf", "application/pdf");
        // Stalling keeps both new downloads running while the screen is open.
        files.stalls.set(6);
        PageDownload.download(main, server.url("/alpha.bin").toString(), "application/octet-stream");
        PageDownload.download(main, server.url("/beta.bin").toString(), "application/octet-stream");
        PageDownload.await("both running", () -> downloads.getItems().size() == 2);
        DownloadsActivity screen = fromOptions(R.id.slider_download);

        ((SearchView) menu(screen).findItem(R.id.action_search).getActionView()).setQuery("song", false);
        // The search for "song" narrows the finished tab to one row.
        ListView list = screen.findViewById(R.id.downloaded_list);
        PageDownload.await("finished filtered", () -> list.getAdapter().getCount() == 1);
        assertEquals("song.mp3", ((DownloadItem) list.getAdapter().getItem(0)).fileName);

        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(0).select();
        ((SearchView) menu(screen).findItem(R.id.action_search).getActionView()).setQuery("beta", false);
        // After switching to the running tab, the query is set again, and that tab's list must
        // narrow to beta.bin.
        PageDownload.await("running filtered", () -> running(screen).getAdapter().getItemCount() == 1);
        assertEquals("beta.bin", text(running(screen).getChildAt(0), R.id.downloading_file_name));
    }

    @Test
    public void openUrlDialogOpensTheAddressInANewTabOfTheMainScreen() {
        DownloadsActivity screen = fromOptions(R.id.slider_download);
        int tabs = main.getNormalTabs().getTabCount();

        // The floating button opens the URL dialog.
        Dialog dialog = clickAndGetDialog(screen.findViewById(R.id.fab));
        ((EditText) dialog.findViewById(R.id.enter_url)).setText("example.org/page");
        dialog.findViewById(R.id.confirm_button).performClick();

        // Confirming finishes the downloads screen and sets AppFlags.busy.
        assertTrue(screen.isFinishing());
        assertTrue(AppFlags.busy);
        // Delivers the intent that the downloads screen started to the running main screen, as
        // Android would.
        mainScreen.newIntent(next(BrowserMainActivity.class));
        TestApp.idle();
        // Exactly one new tab holds the address.
        assertEquals(tabs + 1, main.getNormalTabs().getTabCount());
        assertEquals("http://example.org/page", shadowOf((android.webkit.WebView) main.getNormalTabs().getCurrentTab()
                .getWebView()).getLastLoadedUrl());
    }
}
