/*
 * Drives the full-screen web-app launch under Robolectric. The main screen's openWebApp starts
 * WebAppManager, which finishes at once after starting either a numbered slot activity or, when
 * every slot is busy, a plain VIEW intent back to the browser. Each test first fixes device memory
 * through the shadowed ActivityManager, because that sets how many slots exist. It then launches
 * tiles with launchTile and builds any returned slot activity with open. Slot choice is checked by
 * the class name in the started intent, and opened slots are checked through their WebView shadow,
 * task label and views.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebChromeClient;

import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.Download.DownloadCoordinator;
import com.lorbevel.browser.activity.Download.DownloadManagerService;
import com.micromaxinfo.browser.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Full-screen web apps opened from a home tile, in their slots. */
@RunWith(RobolectricTestRunner.class)
public class WebAppTest {

    /**
     * Set by startWithMemoryMb and read by launchTile, so every test calls startWithMemoryMb
     * before launching anything.
     */
    private BrowserMainActivity main;

    @After
    public void tearDown() {
        TestApp.reset();
    }

    /** Device memory decides the slot count (WebAppSlotManager): 1 GB gives two slots. */
    private void startWithMemoryMb(long mb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // mb is a long, so the product cannot overflow int: 1024 gives 1073741824 bytes.
        info.totalMem = mb * 1024 * 1024;
        // The shadow ActivityManager hands this info back from getMemoryInfo, which is where the
        // total memory is read from.
        shadowOf((ActivityManager) TestApp.context().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        main = TestApp.startBrowser(null).get();
    }

    /** A tile's launch: the main screen starts WebAppManager, which starts the slot's activity. */
    private Intent launchTile(String url, String title, String colour) {
        // Robolectric only records the start of WebAppManager and does not run it, so the test
        // takes that intent and builds the manager itself.
        main.openWebApp(url, title, null, 0, 0, colour, 0, 1, 0, 0);
        Intent toManager = shadowOf(main).getNextStartedActivity();
        assertEquals(WebAppManager.class.getName(), toManager.getComponent().getClassName());
        // setup() runs create, start and resume, during which the manager picks a slot, starts it
        // and finishes.
        WebAppManager manager = Robolectric.buildActivity(WebAppManager.class, toManager).setup().get();
        assertTrue(manager.isFinishing());
        // This is whatever the manager started: a slot activity's intent or the VIEW fallback to
        // the browser. The caller decides whether to build it.
        return shadowOf(manager).getNextStartedActivity();
    }

    /**
     * Returns null when the intent has no explicit component, as with the browser fallback, which
     * is resolved through the package manager instead.
     */
    private static String className(Intent intent) {
        return intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Loads the activity class named in the intent, so no switch over slot classes is needed. Use
     * it only on slot intents: a fallback intent has no component, and Class.forName(null) throws
     * NullPointerException.
     */
    @SuppressWarnings("unchecked")
    private static <T extends FullScreenWebViewActivity> ActivityController<T> open(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<T>) Class.forName(className(intent)), intent).setup();
    }

    @Test
    public void tileOpensTheWebAppInItsSlotWithUrlTitleAndColour() throws Exception {
        startWithMemoryMb(1024);
        Intent toSlot = launchTile("https://cricket.example/live", "Cricket", "#336699");

        assertEquals(WebAppActivity0.class.getName(), className(toSlot));
        assertEquals(1, toSlot.getIntExtra("webview_video_fullscreens", 0));
        FullScreenWebViewActivity app = open(toSlot).get();
        assertEquals("https://cricket.example/live", shadowOf(app.webView).getLastLoadedUrl());
        // The title reaches the recents entry through the activity's TaskDescription, which is
        // read here from its private field.
        assertEquals("Cricket", ((ActivityManager.TaskDescription) ReflectionHelpers.getField(app, "mTaskDescription")).getLabel());
        // #336699 parses to the opaque colour 0xFF336699, which the icon container's background
        // must carry.
        assertEquals(Color.parseColor("#336699"),
                ((ColorDrawable) app.findViewById(R.id.icon_container).getBackground()).getColor());
    }

    @Test
    public void sameUrlReusesItsSlotAndAnotherUrlTakesTheNext() throws Exception {
        startWithMemoryMb(1024);
        // Only the first slot is opened. The relaunch of the same URL must find that slot, and the
        // new URL must skip it.
        open(launchTile("https://a.example/", "A", null));

        assertEquals(WebAppActivity0.class.getName(), className(launchTile("https://a.example/", "A", null)));
        assertEquals(WebAppActivity1.class.getName(), className(launchTile("https://b.example/", "B", null)));
    }

    @Test
    public void twoTilesLaunchedBeforeEitherOpensTakeTwoSlots() throws Exception {
        startWithMemoryMb(1024);
        // Neither slot activity is built, so the second launch must count the first slot as taken
        // from the moment it is handed out, not from when its activity is created.
        assertEquals(WebAppActivity0.class.getName(), className(launchTile("https://a.example/", "A", null)));
        assertEquals(WebAppActivity1.class.getName(), className(launchTile("https://b.example/", "B", null)));
    }

    @Test
    public void backFirstLeavesAFullScreenVideo() throws Exception {
        startWithMemoryMb(1024);
        FullScreenWebViewActivity app = open(launchTile("https://video.example/", "Video", null)).get();
        // A one-element array lets the anonymous callback record that it ran.
        final boolean[] hidden = {false};
        app.onShowCustomView(new View(app), new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });

        // With a custom view showing, back hides it through its callback and leaves the activity
        // running.
        app.onBackPressed();
        assertTrue(hidden[0]);
        assertFalse(app.isFinishing());
    }

    @Test
    public void withEverySlotTakenTheUrlOpensInTheBrowserUntilASlotIsFreed() throws Exception {
        startWithMemoryMb(1024);
        ActivityController<FullScreenWebViewActivity> first = open(launchTile("https://a.example/", "A", null));
        open(launchTile("https://b.example/", "B", null));

        // On the 1 GB device both slots are now taken, so the manager hands out a VIEW intent
        // carrying the URL instead of a slot.
        Intent fallback = launchTile("https://c.example/", "C", null);
        assertEquals(Intent.ACTION_VIEW, fallback.getAction());
        assertEquals("https://c.example/", fallback.getDataString());
        // The fallback has no component; the package manager resolves it to the main screen.
        assertEquals(BrowserMainActivity.class.getName(), TestApp.context().getPackageManager()
                .resolveActivity(fallback, 0).activityInfo.name);

        // Destroying the first slot's activity frees its slot, so the next new URL gets slot 0
        // again.
        first.pause().stop().destroy();
        assertEquals(WebAppActivity0.class.getName(), className(launchTile("https://c.example/", "C", null)));
    }

    @Test
    public void fabsReloadShareAndClose() throws Exception {
        startWithMemoryMb(1024);
        FullScreenWebViewActivity app = open(launchTile("https://news.example/", "News", null)).get();

        app.findViewById(R.id.fab1).performClick();
        // The reload count is read only after the main looper has run its queued work.
        TestApp.idle();
        assertEquals(1, shadowOf(app.webView).getReloadInvocations());

        app.findViewById(R.id.fab3).performClick();
        // The share button wraps an ACTION_SEND intent carrying the page URL in a chooser.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://news.example/", share.getStringExtra(Intent.EXTRA_TEXT));

        // Checked beforehand so that the later assertion shows fab2 caused the finish.
        assertFalse(app.isFinishing());
        app.findViewById(R.id.fab2).performClick();
        assertTrue(app.isFinishing());
    }

    @Test
    public void withTheCloseAdFlagAndNoAdReadyCloseAndBackStillClose() throws Exception {
        startWithMemoryMb(1024);
        // Calls openWebApp directly rather than launchTile, because these arguments differ from
        // the helper's fixed ones.
        main.openWebApp("https://a.example/", "A", null, 0, 1, null, 0, 0, 0, 0);
        WebAppManager manager = Robolectric.buildActivity(WebAppManager.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Intent toSlot = shadowOf(manager).getNextStartedActivity();

        FullScreenWebViewActivity app = open(toSlot).get();
        app.findViewById(R.id.fab2).performClick();
        assertTrue(app.isFinishing());
        // The same slot intent builds a second instance, so back is tested on a fresh activity
        // after close has finished the first.
        FullScreenWebViewActivity again = open(toSlot).get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void downloadFromThePageReachesTheDownloadEngine() throws Exception {
        MockWebServer server = new MockWebServer();
        // The body "%PDF-1.4 tiny" is 13 bytes, matching the content length passed to the download
        // listener below.
        server.enqueue(new MockResponse().setBody("%PDF-1.4 tiny"));
        server.start();
        try {
            startWithMemoryMb(1024);
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class).create().get();
            // Any bind to DownloadManagerService in the app now receives this hand-made service's
            // binder, since Robolectric does not start or bind services on its own.
            shadowOf(main.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(main.getApplication(), DownloadManagerService.class), service.onBind(new Intent()));
            FullScreenWebViewActivity app = open(launchTile("https://docs.example/", "Docs", null)).get();

            String url = server.url("/files/report.pdf").toString();
            // Calls the page's download listener the way the WebView would, with a PDF MIME type
            // and a length of 13.
            shadowOf(app.webView).getDownloadListener().onDownloadStart(url, "UA", null, "application/pdf", 13);
            // The listener offers the download in a dialog, and confirming it must start
            // DownloadManagerService.
            Dialog offer = ShadowDialog.getLatestDialog();
            offer.findViewById(R.id.confirm_button).performClick();
            TestApp.idle();

            assertEquals(DownloadManagerService.class.getName(), className(shadowOf(main.getApplication()).getNextStartedService()));
            // The item appears in the coordinator asynchronously, so the test polls for it.
            assertTrue(TestApp.await(() -> !DownloadCoordinator.getInstance(TestApp.context()).getItems().isEmpty()));
            // The expected name is the URL's last path segment; the response sends no other file
            // name.
            assertEquals("report.pdf", DownloadCoordinator.getInstance(TestApp.context()).getItems().get(0).fileName);
        } finally {
            // Done in finally so that a failing assertion still releases the server's port.
            server.shutdown();
        }
    }

    @Test
    public void launchWithoutUrlOpensAnEmptyWindowInTheFreeSlot() throws Exception {
        startWithMemoryMb(1024);
        // The intent carries no URL and goes straight to WebAppManager, bypassing the main screen.
        WebAppManager manager = Robolectric.buildActivity(WebAppManager.class,
                new Intent(TestApp.context(), WebAppManager.class)).setup().get();
        Intent toSlot = shadowOf(manager).getNextStartedActivity();

        assertEquals(WebAppActivity0.class.getName(), className(toSlot));
        FullScreenWebViewActivity app = open(toSlot).get();
        // No URL was given, so nothing is loaded into the slot's WebView.
        assertNull(shadowOf(app.webView).getLastLoadedUrl());
        // a.example is given slot 1, because slot 0 still holds the URL-less window.
        open(launchTile("https://a.example/", "A", null));
        // The URL-less slot stays in the map: the next launch of a known URL must still find its slot.
        assertEquals(WebAppActivity1.class.getName(), className(launchTile("https://a.example/", "A", null)));
    }
}
