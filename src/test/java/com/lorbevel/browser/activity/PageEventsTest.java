/*
 * Exercises a browser tab's page callbacks directly. The browser is opened on a URL through an
 * ACTION_VIEW intent, and the WebView's shadow gives access to the chrome and page clients the app
 * installed. Those clients are then called as a page load would call them, and the checks cover
 * the tab, the main screen, the stored history and any started activities. The last test stores a
 * thumbnail and sends two memory trim levels to the application to see which copy of the thumbnail
 * survives.
 */
package com.lorbevel.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.controller.HistoryManager;
import com.lorbevel.browser.controller.TabThumbnailLoader;
import com.lorbevel.browser.view.BrowserTab;
import com.micromaxinfo.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

/**
 * What a page does in a tab: colour filter and desktop agent, title and progress reaching
 * the main screen and the history, special links handed to other apps, and the caches trimmed when
 * memory runs low.
 */
@RunWith(RobolectricTestRunner.class)
public class PageEventsTest {

    @After
    public void tearDown() {
        // Runs after each test so the opened activity and stored data pass through TestApp.reset
        // before the next test.
        TestApp.reset();
    }

    private static BrowserMainActivity openPage(String url) {
        // Builds the main activity with a view intent for the URL, so the current tab starts on
        // that page.
        return TestApp.startBrowser(new Intent(Intent.ACTION_VIEW, Uri.parse(url))).get();
    }

    private static ShadowWebView page(BrowserMainActivity activity) {
        // The shadow exposes the WebChromeClient and WebViewClient that the app set on the current
        // tab's WebView.
        return shadowOf((WebView) activity.getNormalTabs().getCurrentTab().getWebView());
    }

    @Test
    public void colourFilterFollowsTheRenderModeAndTheDesktopSiteItemSwapsTheAgent() {
        // renderMode 1 is written with commit, which writes synchronously, so it is already stored
        // when the browser opens and reads it. With it the tab's colour filter is on.
        TestApp.context().getSharedPreferences("settings", android.content.Context.MODE_PRIVATE)
                .edit().putInt("renderMode", 1).commit();
        BrowserMainActivity activity = openPage("https://example.com/");
        BrowserTab tab = activity.getNormalTabs().getCurrentTab();
        assertTrue(tab.isColorFilterActive());

        // The original agent is kept, so the second selection of the desktop item can be checked
        // to restore exactly that string after the first switched to an agent containing "X11;
        // Linux".
        String agent = tab.getWebView().getSettings().getUserAgentString();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_desktop_site));
        assertTrue(tab.getWebView().getSettings().getUserAgentString().contains("X11; Linux"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_desktop_site));
        assertEquals(agent, tab.getWebView().getSettings().getUserAgentString());
    }

    @Test
    public void titleAndProgressReachTheScreenAndTheVisitIsRecorded() {
        BrowserMainActivity activity = openPage("https://example.com/news");
        WebView view = activity.getNormalTabs().getCurrentTab().getWebView();

        // The chrome client is called as the page would call it. A value of 40 shows on the
        // progress bar, which stays visible while loading is unfinished.
        page(activity).getWebChromeClient().onProgressChanged(view, 40);
        ProgressBar progress = activity.findViewById(R.id.progress_view);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());

        // The received title reaches both the tab and the history entry for the page's URL.
        page(activity).getWebChromeClient().onReceivedTitle(view, "Today's news");
        assertEquals("Today's news", activity.getNormalTabs().getCurrentTab().getTitle());
        List<HistoryBean> history = HistoryManager.getInstance(activity).loadHistory();
        assertEquals("https://example.com/news", history.get(0).getUrl());
        assertEquals("Today's news", history.get(0).getTitle());
    }

    @Test
    public void intentLinkWithoutAnAppOpensTheStoreAndWebLinksStayInTheTab() {
        BrowserMainActivity activity = openPage("https://example.com/");
        WebView view = activity.getNormalTabs().getCurrentTab().getWebView();

        // The intent URL names a package that no installed app handles, so the client takes over
        // the load (true) and starts a store details page for that package instead.
        assertTrue(page(activity).getWebViewClient().shouldOverrideUrlLoading(view,
                "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"));
        assertEquals("market://details?id=com.example.scanner",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // An ordinary https link is not taken over (false), so the WebView loads it in the same
        // tab.
        assertTrue(!page(activity).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/next"));
    }

    @Test
    public void lowMemoryClearsTheThumbnailsInMemoryAboveLevelSixtyAndKeepsThemOnDisk() {
        BrowserMainActivity activity = openPage("https://example.com/");
        TabThumbnailLoader thumbnails = TabThumbnailLoader.getInstance(activity);
        Bitmap thumbnail = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The thumbnail is stored under tab key 7 and then shown through displayBitmap, which may
        // finish asynchronously, hence the polling until the target has a drawable.
        thumbnails.putBitmap(7, thumbnail);
        android.widget.ImageView target = new android.widget.ImageView(activity);

        assertTrue(TestApp.await(() -> {
            thumbnails.displayBitmap(7, target);
            return target.getDrawable() != null;
        }));
        // TRIM_MEMORY_MODERATE is level 60, and the memory copy is still there after it, so
        // displayBitmap fills the new view at once.
        activity.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
        android.widget.ImageView kept = new android.widget.ImageView(activity);
        thumbnails.displayBitmap(7, kept);
        assertTrue("level 60 keeps the memory copy", kept.getDrawable() != null);

        // TRIM_MEMORY_COMPLETE (level 80) drops the memory copy, so the view is empty right after
        // the call and is filled only once the disk copy has loaded.
        activity.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        android.widget.ImageView fromDisk = new android.widget.ImageView(activity);
        thumbnails.displayBitmap(7, fromDisk);
        assertEquals("the memory copy is gone", null, fromDisk.getDrawable());
        assertTrue("the disk copy is loaded instead", TestApp.await(() -> fromDisk.getDrawable() != null));
        // The disk copy is decoded into a new Bitmap, so it is a different object from the one
        // stored.
        assertNotEquals(thumbnail, ((android.graphics.drawable.BitmapDrawable) fromDisk.getDrawable()).getBitmap());
    }
}
