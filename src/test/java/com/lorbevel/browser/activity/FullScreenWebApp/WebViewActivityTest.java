/*
 * Tests WebViewActivity as reached from a home tile. openFromTile starts the main screen, calls
 * openSite, checks that the viewer was the activity started and builds it from that intent. The
 * tests then drive the viewer through its WebView shadow and private fields: they fire the chrome
 * and page clients' callbacks, the ad-block events listener and the banner listeners. Afterwards
 * they read the toolbar title, the ad-block popup's views, the settings store and the history
 * database, which visited scans for an exact URL.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.cache.DatabaseHelper;
import app.cache.SettingsStore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.activity.AdBlock.AdBlockWhitelistHelper;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.beans.HistoryBean;
import com.micromaxinfo.browser.R;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The in-app page viewer and its banner, opened from a home tile. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @After
    public void tearDown() {
        TestApp.reset();
    }

    /** A tile that asks for the viewer (launch_intent 1) goes through the main screen's openSite. */
    private static WebViewActivity openFromTile(String url, String title, boolean titleUpdate, boolean bannerAd) {
        // Each call starts a new main screen, so a test that also needs the main screen's own
        // views must start another one, as the banner test does.
        BrowserMainActivity main = TestApp.startBrowser(null).get();
        // Only the URL, title, title-update flag and banner flag vary here; the other arguments
        // are fixed for every tile.
        main.openSite(url, title, titleUpdate, false, false, 1, 0, 0, 0, 0, false, bannerAd);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * Exact string match: a trailing slash or a different scheme counts as a different page.
     */
    private static boolean visited(String url) {
        for (HistoryBean item : DatabaseHelper.getInstance(TestApp.context()).getHistory()) {
            if (url.equals(item.getUrl())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tilePageOpensUnderItsTitleTheLoadedPageRenamesItAndTheVisitIsRecorded() {
        WebViewActivity viewer = openFromTile("https://weather.example/today", "Weather", true, false);
        Toolbar toolbar = viewer.findViewById(R.id.toolbar);

        assertEquals("https://weather.example/today", shadowOf(viewer.webView).getLastLoadedUrl());
        assertEquals("Weather", toolbar.getTitle().toString());
        // Without the banner flag, the ad view stays gone.
        assertEquals(View.GONE, viewer.findViewById(R.id.ad_view).getVisibility());

        // With title update on, a title received from the page replaces the tile's title.
        shadowOf(viewer.webView).getWebChromeClient().onReceivedTitle(viewer.webView, "Today's weather");
        assertEquals("Today's weather", toolbar.getTitle().toString());
        // The visit is written asynchronously, so the test waits instead of reading the history at
        // once.
        assertTrue(TestApp.await(() -> visited("https://weather.example/today")));
    }

    @Test
    public void fixedTitleStaysWhenThePageLoads() {
        WebViewActivity viewer = openFromTile("https://terms.example/", "Terms", false, false);

        // With title update off, a finished page leaves the tile's title in place.
        shadowOf(viewer.webView).getWebViewClient().onPageFinished(viewer.webView, "https://terms.example/");
        assertEquals("Terms", ((Toolbar) viewer.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void adBlockPopupShowsTheCountsAndItsSwitchWhitelistsTheSite() {
        SettingsStore settings = SettingsStore.getInstance(TestApp.context());
        settings.setInitializeAdBlock(true);
        // Preset to 40 so the all-time count can be seen to add this page's blocks: 40 + 2 = 42.
        settings.setAllTimeAdBlockCount(40);
        WebViewActivity viewer = openFromTile("https://shop.example/deals", "Shop", false, false);
        // The WebView's private events listener counts blocked resources; calling it directly
        // plays the part of the engine blocking two scripts.
        AdblockWebView.EventsListener counters = ReflectionHelpers.getField(viewer.webView, "eventsListener");

        viewer.findViewById(R.id.action_adblock).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("0", ((TextView) popup.findViewById(R.id.ad_block_count)).getText().toString());
        // The popup updates while it is open: its per-page count goes from 0 to 2 after two
        // blocked loads.
        counters.onResourceLoadingBlocked("https://ads.example/a.js");
        counters.onResourceLoadingBlocked("https://ads.example/b.js");
        assertEquals("2", ((TextView) popup.findViewById(R.id.ad_block_count)).getText().toString());
        assertEquals("42", ((TextView) popup.findViewById(R.id.all_time_ad_block_count)).getText().toString());
        Switch blocking = popup.findViewById(R.id.ad_block_switch);
        assertTrue(blocking.isChecked());

        // Turning the switch off whitelists the host rather than the full URL, storing
        // "shop.example," with a trailing comma. It then reloads the page once and dismisses the
        // popup.
        blocking.setChecked(false);
        assertTrue(AdBlockWhitelistHelper.isWhitelisted("shop.example"));
        assertEquals("shop.example,", settings.getUserAdBlockedSites());
        assertEquals(1, shadowOf(viewer.webView).getReloadInvocations());
        assertFalse(popup.isShowing());
    }

    /** The listener reloads whichever AdView its screen holds: a fresh one shows whether it asked. */
    private static AdView freshBanner(android.content.Context context) {
        AdView next = new AdView(context);
        next.setAdSize(AdSize.BANNER);
        next.setAdUnitId(context.getString(R.string.admob_banner_id));
        return next;
    }

    @Test
    public void bannersOfTheViewerAndTheMainScreenLoadAgainOnlyAfterTheyClose() {
        WebViewActivity viewer = openFromTile("https://radio.example/", "Radio", false, true);
        assertEquals(View.VISIBLE, viewer.adView.getVisibility());
        // With the banner flag, the viewer shows the banner and starts a load at once.
        assertTrue(viewer.adView.isLoading());

        // The listener is kept and the field swapped, so the checks below show that the listener
        // reaches whatever AdView the field holds.
        AdListener listener = viewer.adView.getAdListener();
        viewer.adView = freshBanner(viewer);
        // A failed load must not retry: the fresh banner stays idle.
        listener.onAdFailedToLoad(3);
        assertFalse(viewer.adView.isLoading());
        // Only a closed ad loads the banner again.
        listener.onAdClosed();
        assertTrue(viewer.adView.isLoading());

        BrowserMainActivity main = TestApp.startBrowser(null).get();
        AdListener mainListener = ((AdView) main.findViewById(R.id.ad_view)).getAdListener();
        AdView mainBanner = freshBanner(main);
        // The main screen's banner is swapped the same way, through its private adView field.
        ReflectionHelpers.setField(main, "adView", mainBanner);
        mainListener.onAdFailedToLoad(3);
        assertFalse(mainBanner.isLoading());
        mainListener.onAdClosed();
        assertTrue(mainBanner.isLoading());
    }
}
