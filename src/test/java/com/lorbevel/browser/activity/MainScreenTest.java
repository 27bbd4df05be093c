/*
 * Tests the main screen from launch: its start-up state, typed entries, and VIEW intents delivered
 * to a running screen in normal and private mode. It also covers tab saving across a simulated
 * process restart and the order of a tab-load task's callbacks. Helpers type into the search box
 * and submit with the keyboard's go action, and they read each tab's last loaded URL through the
 * WebView shadow. tabsAfterAProcessRestart saves tabs by pausing the screen, restarts through
 * TestApp and returns the new screen's normal tabs; the two restore tests read these with the
 * setting on and off.
 */
package com.lorbevel.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import app.cache.CacheStore;
import app.cache.SettingsStore;
import app.task.ResultListener;
import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.view.BrowserTab;
import com.lorbevel.browser.view.SearchView;
import com.micromaxinfo.browser.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start and the main screen's tabs, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void tearDown() {
        TestApp.reset();
    }

    private static String loadedUrl(BrowserTab tab) {
        // This is the last URL passed to loadUrl, as the shadow records it, not an address the
        // page navigated to.
        return shadowOf((WebView) tab.getWebView()).getLastLoadedUrl();
    }

    private static void type(BrowserMainActivity activity, String text) {
        activity.findViewById(R.id.search_bar).performClick();
        SearchView field = activity.findViewById(R.id.search_view);
        field.setText(text);
        // Submits with the go action, then lets queued work run so the load has happened before
        // callers read it.
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        TestApp.idle();
    }

    @Test
    public void startShowsTheHomePagesWithOneBlankTab() {
        BrowserMainActivity activity = TestApp.startBrowser(null).get();

        assertNotNull(BrowserApplication.getAppComponent());
        assertNotNull(BrowserApplication.getAppCache(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_pager).getVisibility());
        // A fresh start has exactly one tab, and that tab is current.
        assertEquals(1, activity.getNormalTabs().getTabCount());
        assertNotNull(activity.getNormalTabs().getCurrentTab());
    }

    @Test
    public void typedUrlAndSearchWordsLoadInTheCurrentTabAndAnEmptyEntryDoesNothing() {
        // The engine setting is fixed before start, so search words map to the URL asserted below.
        SettingsStore.getInstance(TestApp.context()).setSearch(1);
        BrowserMainActivity activity = TestApp.startBrowser(null).get();
        BrowserTab tab = activity.getNormalTabs().getCurrentTab();

        type(activity, "example.com");
        assertEquals("http://example.com", loadedUrl(tab));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_frame).getVisibility());

        type(activity, "fresh bread");
        // Words become a search, and the space is encoded as %20.
        assertEquals("https://www.google.com/search?q=fresh%20bread", loadedUrl(tab));

        type(activity, "   ");
        // A whitespace-only entry loads nothing: the last search stays loaded and the suggestion
        // list is hidden.
        assertEquals("https://www.google.com/search?q=fresh%20bread", loadedUrl(tab));
        assertEquals(View.GONE, activity.findViewById(R.id.suggestion_view).getVisibility());
    }

    @Test
    public void linkFromAnotherAppOpensInANewTabAndAFileLinkAsksFirst() {
        ActivityController<BrowserMainActivity> controller = TestApp.startBrowser(null);
        BrowserMainActivity activity = controller.get();

        // A VIEW intent sent to the running screen arrives as a new intent and opens a second tab.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/page")));
        TestApp.idle();
        CacheStore tabs = activity.getNormalTabs();
        assertEquals(2, tabs.getTabCount());
        assertEquals("https://example.org/page", loadedUrl(tabs.getCurrentTab()));

        // A file: link opens no tab until the user confirms the dialog; the count then goes from 2
        // to 3.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/notes.html")));
        TestApp.idle();
        assertEquals(2, tabs.getTabCount());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(3, tabs.getTabCount());
        assertEquals("file:///sdcard/notes.html", loadedUrl(tabs.getCurrentTab()));
    }

    @Test
    public void aLinkOpensInANewPrivateTabWhilePrivateTabsShow() {
        ActivityController<BrowserMainActivity> controller = TestApp.startBrowser(null);
        BrowserMainActivity activity = controller.get();
        activity.findViewById(R.id.bottom_menu).performClick();
        TestApp.idle();
        activity.findViewById(R.id.slider_private_tab).performClick();
        // The slider acts once its closing animation is under way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // While private tabs show, the link lands in the private set, taking it from one tab to
        // two.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/secret")));
        TestApp.idle();
        CacheStore tabs = activity.getPrivateTabs();
        assertEquals(2, tabs.getTabCount());
        assertEquals("https://example.org/secret", loadedUrl(tabs.getCurrentTab()));
        // The Downloads screen's address box hands its text on the same way.
        controller.newIntent(new Intent().putExtra("OpenNewTab", true).putExtra("SearchKey", "example.org/other"));
        TestApp.idle();
        assertEquals(3, tabs.getTabCount());
        assertEquals("http://example.org/other", loadedUrl(tabs.getCurrentTab()));
    }

    @Test
    public void aLinkThatStartsTheProgramShowsItsPageAndTheTabCount() {
        BrowserMainActivity activity = TestApp.startBrowser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.net/a"))).get();
        TestApp.idle();
        View frame = activity.findViewById(R.id.content_frame);
        // The tab's WebView is attached to the content frame, the frame is visible, and the tab
        // counter reads 1.
        assertEquals(frame, activity.getNormalTabs().getCurrentTab().getWebView().getParent());
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tab_count)).getText().toString());
    }

    /** Opens a page, lets the screen save its tabs, then starts the program again in a new process. */
    private static CacheStore tabsAfterAProcessRestart() {
        ActivityController<BrowserMainActivity> controller = TestApp.startBrowser(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.net/a")));
        BrowserTab opened = controller.get().getNormalTabs().getCurrentTab();
        assertEquals("https://example.net/a", loadedUrl(opened));
        // The WebView engine records the visit in the page's history, which its saved state carries.
        shadowOf((WebView) opened.getWebView()).pushEntryToHistory("https://example.net/a");
        // Pausing saves the tabs, and the file is written asynchronously, so the test waits until
        // it is non-empty before stopping.
        controller.pause();
        assertTrue(TestApp.await(() -> new java.io.File(TestApp.context().getFilesDir(), "SAVED_TABS.parcel").length() > 0));
        controller.stop().destroy();

        TestApp.restartProcess();
        // Starts with no intent, so any page found in the tabs came from the saved file.
        return TestApp.startBrowser(null).get().getNormalTabs();
    }

    @Test
    public void tabsComeBackAfterTheProcessRestartsWithRestoreTabsOn() {
        SettingsStore.getInstance(TestApp.context()).setRestoreClosed(true);
        CacheStore tabs = tabsAfterAProcessRestart();
        boolean restored = false;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The restored page may not be at index 0, so every tab is checked.
            restored |= "https://example.net/a".equals(tabs.getTab(i).getUrl());
        }
        assertTrue(restored);
        // The saved file is deleted once its tabs have been restored.
        assertFalse(new java.io.File(TestApp.context().getFilesDir(), "SAVED_TABS.parcel").exists());
    }

    @Test
    public void withRestoreTabsOffARestartOpensOneBlankTab() {
        CacheStore tabs = tabsAfterAProcessRestart();
        assertEquals(1, tabs.getTabCount());
        // With the setting off, the single tab is not the saved page.
        assertFalse("https://example.net/a".equals(tabs.getTab(0).getUrl()));
    }

    @Test
    public void aLoadTaskStartsBeforeItsTabsOpenAndCompletesAfter() {
        BrowserMainActivity activity = TestApp.startBrowser(null).get();
        final CacheStore tabs = activity.getNormalTabs();
        int before = tabs.getTabCount();
        final List<String> events = new ArrayList<>();
        tabs.createLoadTask(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.net/b")), false)
                .subscribe(new ResultListener<Void>() {
                    @Override
                    public void onStart() {
                        // Records the tab count at each callback, which shows when the tab is
                        // added.
                        events.add("start " + tabs.getTabCount());
                    }

                    @Override
                    public void onComplete() {
                        events.add("complete " + tabs.getTabCount());
                    }
                });
        TestApp.idle();
        // Start sees the count from before and complete sees one more, so the tab opens between
        // the two callbacks.
        assertEquals(Arrays.asList("start " + before, "complete " + (before + 1)), events);
    }
}
