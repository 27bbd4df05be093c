/*
 * Starts the browser against a MockWebServer standing in for the ad server and checks how the ad
 * manager requests, caches and shows interstitial and native ads, and how the ad SDK handles what
 * it shows. setUp installs a dispatcher that records each ad request's adspot parameter in spots
 * and every other request's path in paths, then answers from the answers map, with adMarkup, or
 * with an empty body. It also points AdRequestClient at the server's /ads URL and gives the shadow
 * ActivityManager 2 GB of memory. Each test stores ad settings in the version table, turns the
 * other ad kind off where needed, starts the browser, then moves the main looper clock and polls
 * with TestApp.await for requests or ad states.
 */
package com.lorbevel.browser.activity.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.response.AdRequestClient;
import app.cache.DatabaseHelper;
import app.cache.SettingsStore;
import com.dorvero.android.ads.api.FullscreenHtmlAdActivity;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.vast.VmaxAudioAdActivity;
import com.dorvero.android.ads.vast.VmaxNativeVastView;
import com.dorvero.android.ads.webview.WebViewFullscreenActivity;
import com.google.gson.Gson;
import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebAppActivity0;
import com.lorbevel.browser.activity.FullScreenWebApp.WebAppManager;
import com.lorbevel.browser.activity.QuickAccess.HomeFragment;
import com.lorbevel.browser.beans.VersionBean;
import com.micromaxinfo.browser.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen starts the interstitial and the native slots, a home
 * tile asks for them, and the ad server (a local one) has no ad or one HTML ad; and what
 * the SDK does with the ads it shows there: VAST players and trackers, MRAID commands,
 * impressions and clicks and pending conversions.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSlotsTest {

    /**
     * Local HTTP server for every ad, tracker, image and conversion request the tests cause.
     */
    private final MockWebServer server = new MockWebServer();
    /** The ad spot of each request, in order. */
    private final List<String> spots = new CopyOnWriteArrayList<>();
    /** The path of each other request (trackers, images, conversions), in order. */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /** Answers by ad spot or by path; other ad spots get adMarkup, other paths an empty 200. */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /**
     * Volatile because the dispatcher reads it on the server's threads while the test thread sets
     * it; the empty default means the server has no ad to give.
     */
    private volatile String adMarkup = "";
    /**
     * Server root URL with its final slash stripped, so base + "/imp" has exactly one slash.
     */
    private String base;
    private SettingsStore settings;

    /**
     * Interstitial settings with the single ad spot int-one; the tile test shows what the numbers
     * do: a 3 s show delay, a 60 s interval and a count of 2.
     */
    private static final String ONE_INTERSTITIAL = "{\"iad_count\":2,\"iad_time\":\"60\",\"iad_show_timer\":3000,\"int_adspot_ids\":\"int-one\"}";
    /** One native slot (slot 2), whose ad spot is nat-2. */
    private static final String ONE_NATIVE_SLOT = "{\"no_of_adsNew\":1,\"native_adspot_ids\":\"nat-0,nat-1,nat-2\"}";
    /** A 4 s VAST ad with its impression and each tracker on the local server (%s). */
    private static final String VAST = "<VAST version=\"2.0\"><Ad id=\"1\"><InLine><AdSystem>test</AdSystem>"
            + "<Impression>%s/imp</Impression><Creatives><Creative><Linear><Duration>00:00:04</Duration><TrackingEvents>"
            + "<Tracking event=\"start\">%s/start</Tracking><Tracking event=\"firstQuartile\">%s/first</Tracking>"
            + "<Tracking event=\"midpoint\">%s/mid</Tracking><Tracking event=\"thirdQuartile\">%s/third</Tracking>"
            + "<Tracking event=\"complete\">%s/complete</Tracking></TrackingEvents><MediaFiles>"
            + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" bitrate=\"500\">%s/ad.mp4</MediaFile>"
            + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";

    @Before
    public void setUp() throws Exception {
        // Requests carrying an adspot query parameter are ad requests and go to spots; all others
        // go to paths. The answer is looked up by spot for ad requests and by path otherwise. For
        // example, a GET of /imp has no adspot, so it is logged as "/imp" and answered from
        // answers.get("/imp") or with an empty 200.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String spot = request.getRequestUrl().queryParameter("adspot");
                if (spot == null) {
                    paths.add(request.getPath());
                } else {
                    spots.add(spot);
                }
                MockResponse answer = answers.get(spot == null ? request.getPath() : spot);
                return answer != null ? answer : new MockResponse().setBody(spot == null ? "" : adMarkup);
            }
        });
        server.start();
        // The server's root URL ends in a slash, and the regex removes only that last one.
        base = server.url("").toString().replaceAll("/$", "");
        // Ad requests go to /ads on the local server, and the dispatcher sorts them by their
        // adspot parameter.
        AdRequestClient.adServerUrl = server.url("/ads").toString();
        settings = SettingsStore.getInstance(TestApp.context());
        // 2 GB of memory keeps the configured ad counts under AdManager's caps.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2048 MB in bytes, as the long type of totalMem requires.
        memory.totalMem = 2048L * 1024 * 1024;
        shadowOf((ActivityManager) TestApp.context().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    @After
    public void tearDown() throws Exception {
        // The static server URL is emptied before the server shuts down.
        AdRequestClient.adServerUrl = "";
        server.shutdown();
        TestApp.reset();
    }

    /** The remote settings the version table holds (stored by an earlier start). */
    private static void storeAdConfig(String json) {
        // Gson maps the JSON keys onto a version table row, which the browser reads at start; the
        // native test asserts the resulting SettingsStore values.
        DatabaseHelper.getInstance(TestApp.context()).addVersion(new Gson().fromJson(json, VersionBean.TableVersion.class));
    }

    /**
     * Reads AdManager's private static interstitial field by reflection to reach the ad view whose
     * state the tests wait on.
     */
    private static VmaxAdView interstitialView() {
        InterstitialAd interstitial = ReflectionHelpers.getStaticField(AdManager.class, "interstitial");
        return interstitial.adView;
    }

    /**
     * Moves the main looper's clock forward and runs every task due in that time, which is how the
     * tests reach the ad timers.
     */
    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Polls until every expected path has been requested at least once; order and repeats are
     * ignored because containsAll is used.
     */
    private boolean awaitPaths(final String... expected) {
        return TestApp.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return paths.containsAll(Arrays.asList(expected));
            }
        });
    }

    private static boolean awaitState(final VmaxAdView view, final VmaxAdView.AdState state) {
        return TestApp.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return view.getAdState() == state;
            }
        });
    }

    /** An MRAID command as the SDK's bridge script sends it from an ad page. */
    private static String mraid(String name, JSONObject args) throws Exception {
        return "mraid://" + new JSONObject().put("functionName", name).put("args", args);
    }

    /** The ready interstitial shown from a tile, as the intent of the screen it opens. */
    private static Intent showInterstitialFromATile(BrowserMainActivity main) {
        // Waits for the interstitial to be ready, asks for it as a tile does, and runs the 3 s
        // show delay; the result is the next activity the main screen started, or null if none
        // started.
        AdManager ads = AdManager.getInstance(main);
        assertTrue(awaitState(interstitialView(), VmaxAdView.AdState.STATE_AD_READY));
        ads.showInterstitialDelayed(main);
        advance(3);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void interstitialTakesTheNoFillAndIsRequestedAgainEvery30Seconds() {
        // Native ads are off, so every recorded spot is an interstitial request.
        settings.setVmaxNativeAdViewEnable(false);
        storeAdConfig("{\"iad_count\":2,\"iad_time\":\"60\",\"iad_show_timer\":3000,\"int_adspot_ids\":\"int-one\"}");

        TestApp.startBrowser(null);
        // adMarkup is empty, so the first answer has no ad and the view ends in the error state.
        assertTrue(TestApp.await(() -> interstitialView().getAdState() == VmaxAdView.AdState.STATE_AD_ERROR));
        assertEquals(Arrays.asList("int-one"), spots);
        assertFalse(AdManager.getInstance(TestApp.context()).isInterstitialReady());

        // The retry comes 30 s after the no-fill: at 29 s there is still one request, one second
        // more brings the second, and another 30 s the third.
        advance(29);
        assertEquals(1, spots.size());
        advance(1);
        assertTrue(TestApp.await(() -> spots.size() == 2 && interstitialView().getAdState() == VmaxAdView.AdState.STATE_AD_ERROR));
        advance(30);
        assertTrue(TestApp.await(() -> spots.size() == 3));
    }

    @Test
    public void tileShowsTheReadyInterstitialAfterItsDelayAndAtMostOncePerInterval() {
        settings.setVmaxNativeAdViewEnable(false);
        storeAdConfig("{\"iad_count\":2,\"iad_time\":\"60\",\"iad_show_timer\":3000,\"int_adspot_ids\":\"int-one\"}");
        adMarkup = "<html><body>Sale</body></html>";
        BrowserMainActivity main = TestApp.startBrowser(null).get();
        AdManager ads = AdManager.getInstance(main);
        assertTrue(TestApp.await(ads::isInterstitialReady));

        // A tile with an interstitial flag (HomeFeedAdapter) asks for the ad.
        assertTrue(ads.showInterstitialDelayed(main));
        // iad_show_timer is 3000 ms: after 2 s no screen has started, and after one more second
        // the HTML ad screen has.
        advance(2);
        assertNull(shadowOf(main).getNextStartedActivity());
        advance(1);
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(FullscreenHtmlAdActivity.class.getName(), shown.getComponent().getClassName());

        // Closing the ad caches the next one, which waits for the interval to pass.
        FullscreenHtmlAdActivity adScreen = Robolectric.buildActivity(FullscreenHtmlAdActivity.class, shown).setup().get();
        adScreen.findViewById(R.id.iv_close_button).performClick();
        assertTrue(TestApp.await(() -> spots.size() == 2 && interstitialView().getAdState() == VmaxAdView.AdState.STATE_AD_READY));
        ads.showInterstitialDelayed(main);
        advance(3);
        // The second ad is ready, but within the interval it is not shown, so nothing is started.
        assertNull(shadowOf(main).getNextStartedActivity());
        // A minute later (the interval runs on the wall clock) a web app that shows the ad on
        // start opens; closing the ad opens the web app's URL again, and as the configured count
        // (2) is reached, no further ad is requested.
        InterstitialAd interstitial = ReflectionHelpers.getStaticField(AdManager.class, "interstitial");
        // Subtracting 60,000 ms from lastShownTime puts the last show a full 60 s interval in the
        // past without waiting.
        interstitial.lastShownTime -= 60_000;
        // A 1 in the fifth openWebApp argument gives the ad on start; the close-ad test sets the
        // sixth instead.
        main.openWebApp("https://games.example/", "Games", null, 1, 0, null, 0, 0, 0, 0);
        // The main activity starts WebAppManager, which starts WebAppActivity0, and each is built
        // from the intent its parent started.
        WebAppManager manager = Robolectric.buildActivity(WebAppManager.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebAppActivity0 webApp = Robolectric.buildActivity(WebAppActivity0.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        advance(3);
        Intent again = shadowOf(webApp).getNextStartedActivity();
        assertEquals(FullscreenHtmlAdActivity.class.getName(), again.getComponent().getClassName());
        Robolectric.buildActivity(FullscreenHtmlAdActivity.class, again).setup().get().findViewById(R.id.iv_close_button).performClick();
        // Closing the ad started from the web app makes the main activity start WebAppManager
        // again with the same URL.
        Intent reopened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebAppManager.class.getName(), reopened.getComponent().getClassName());
        assertEquals("https://games.example/", reopened.getStringExtra("webview_url"));
        // With the count of 2 reached, no third request comes even 30 s on.
        advance(30);
        assertEquals(2, spots.size());
    }

    @Test
    public void webAppWithTheCloseAdShowsItOnCloseAndClosesWhenTheAdEnds() {
        settings.setVmaxNativeAdViewEnable(false);
        storeAdConfig("{\"iad_count\":2,\"iad_time\":\"60\",\"iad_show_timer\":3000,\"int_adspot_ids\":\"int-one\"}");
        adMarkup = "<html><body>Sale</body></html>";
        BrowserMainActivity main = TestApp.startBrowser(null).get();
        assertTrue(TestApp.await(AdManager.getInstance(main)::isInterstitialReady));
        // Here the sixth openWebApp argument is 1 and the fifth 0, so the ad waits for the web
        // app's close.
        main.openWebApp("https://games.example/", "Games", null, 0, 1, null, 0, 0, 0, 0);
        WebAppManager manager = Robolectric.buildActivity(WebAppManager.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ActivityController<WebAppActivity0> webApp = Robolectric.buildActivity(WebAppActivity0.class,
                shadowOf(manager).getNextStartedActivity()).setup();

        // The fab2 press starts the ad screen, and the web app is not finishing yet.
        webApp.get().findViewById(R.id.fab2).performClick();
        Intent ad = shadowOf(webApp.get()).getNextStartedActivity();
        assertEquals(FullscreenHtmlAdActivity.class.getName(), ad.getComponent().getClassName());
        assertFalse(webApp.get().isFinishing());
        // The web app is paused while the ad screen is up and resumed after the ad closes, and on
        // resume it finishes.
        webApp.pause();
        Robolectric.buildActivity(FullscreenHtmlAdActivity.class, ad).setup().get().findViewById(R.id.iv_close_button).performClick();
        webApp.resume();
        assertTrue(webApp.get().isFinishing());
    }

    @Test
    public void nativeSlotsAreCachedInTurnAndHomeRowsTakeThemInRotation() {
        settings.setVmaxIntAdViewEnable(false);
        // Three news ads at positions 1, 5 and 10, plus app and services ads, give five spots; the
        // request order below shows slots 0 and 1 are the app and services ones.
        storeAdConfig("{\"no_of_adsNew\":3,\"app_ad\":1,\"services_ad\":1,\"ad_positionNew\":\"1,5,10\","
                + "\"native_adspot_ids\":\"nat-0,nat-1,nat-2,nat-3,nat-4\"}");

        BrowserMainActivity main = TestApp.startBrowser(null).get();
        assertEquals(3, settings.getVMaxNewsAdCount());
        assertEquals("1,5,10", settings.getVMaxNewsAdPositions());
        // One slot every 500 ms from slot 2 on, the app and services slots last; a no-fill is not retried.
        assertTrue(TestApp.await(() -> spots.size() == 1));
        advance(2);
        assertTrue(TestApp.await(() -> spots.size() == 5));
        assertEquals(Arrays.asList("nat-2", "nat-3", "nat-4", "nat-0", "nat-1"), spots);
        // Empty markup is a no-fill, so slot 1 ends in error, and 60 s later no spot has been
        // asked again.
        assertTrue(TestApp.await(() -> AdManager.slots.get(1).adView.getAdState() == VmaxAdView.AdState.STATE_AD_ERROR));
        advance(60);
        assertEquals(5, spots.size());

        // The home page's rows take the list slots (2 to 4) in turn.
        RecyclerView.Adapter<?> home = null;
        // The home page's list adapter is found among the main screen's fragments and passed to
        // the ad manager as an AdPlacement.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof HomeFragment) {
                home = ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter();
            }
        }
        AdManager ads = AdManager.getInstance(main);
        // Three calls return the views of slots 2, 3 and 4 in some order, and a fourth returns the
        // first again, so the rotation repeats every three.
        VmaxAdView first = ads.nextNativeAd((AdPlacement) home);
        VmaxAdView second = ads.nextNativeAd((AdPlacement) home);
        VmaxAdView third = ads.nextNativeAd((AdPlacement) home);
        assertEquals(new HashSet<>(Arrays.asList(AdManager.slots.get(2).adView, AdManager.slots.get(3).adView,
                AdManager.slots.get(4).adView)), new HashSet<>(Arrays.asList(first, second, third)));
        assertSame(first, ads.nextNativeAd((AdPlacement) home));
        assertNotSame(first, second);
    }

    @Test
    public void vastInterstitialPlaysInTheAudioScreenAndFiresItsTrackersAsItPlays() {
        settings.setVmaxNativeAdViewEnable(false);
        storeAdConfig(ONE_INTERSTITIAL);
        // An X-VSERV-MARKUP header of vast marks the body as VAST; each %s becomes the server
        // base, so trackers and the media file are requested from the local server.
        answers.put("int-one", new MockResponse().setHeader("X-VSERV-MARKUP", "vast").setBody(VAST.replace("%s", base)));
        // Registers a 4000 ms media file under the VAST media URL so the shadow MediaPlayer can
        // prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/ad.mp4"), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // Background tasks on a pool: the progress task loops until the third quartile, and each
        // tracker it fires is awaited while it runs.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        BrowserMainActivity main = TestApp.startBrowser(null).get();

        Intent shown = showInterstitialFromATile(main);
        // A VAST interstitial opens the audio ad screen, which gets the media URL in the video_url
        // extra.
        assertEquals(VmaxAudioAdActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(base + "/ad.mp4", shown.getStringExtra("video_url"));
        Robolectric.buildActivity(VmaxAudioAdActivity.class, shown).setup();
        // One group per quarter of the 4 s ad; each time, the group's first tracker must be
        // unsent, then 1100 ms passes a quarter mark and the whole group must arrive. Impression,
        // start and first quartile come in the first quarter.
        String[][] trackers = {{"/imp", "/start", "/first"}, {"/mid"}, {"/third"}, {"/complete"}};
        for (String[] quarter : trackers) {
            assertFalse(paths.contains(quarter[0]));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            assertTrue(awaitPaths(quarter));
        }
        // The ended ad closes its screen and the next one is requested.
        assertTrue(TestApp.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return spots.size() == 2;
            }
        }));
    }

    @Test
    public void vastAnswerToANativeSlotGoesToTheNativeMediaView() {
        settings.setVmaxIntAdViewEnable(false);
        storeAdConfig(ONE_NATIVE_SLOT);
        // nat-2 is the only native slot here, and its answer is VAST.
        answers.put("nat-2", new MockResponse().setHeader("X-VSERV-MARKUP", "vast").setBody(VAST.replace("%s", base)));
        TestApp.startBrowser(null);

        VmaxAdView slot = AdManager.slots.get(2).adView;
        assertTrue(awaitState(slot, VmaxAdView.AdState.STATE_AD_STARTED));
        // The slot's first child is the native media view, whose VAST video view holds the ad, and
        // its hidden error text shows the video did not fail.
        VmaxNativeMediaView media = (VmaxNativeMediaView) slot.getChildAt(0);
        assertTrue(media.findViewById(R.id.vv_vast_video) instanceof VmaxNativeVastView);
        assertEquals(View.GONE, media.findViewById(R.id.video_errortext).getVisibility());
    }

    @Test
    public void inlineAdInANativeSlotHandsItsMraidCommandsToItsController() throws Exception {
        settings.setVmaxIntAdViewEnable(false);
        storeAdConfig(ONE_NATIVE_SLOT);
        adMarkup = "<html><body>Sale</body></html>";
        TestApp.startBrowser(null);
        VmaxAdView slot = AdManager.slots.get(2).adView;
        assertTrue(awaitState(slot, VmaxAdView.AdState.STATE_AD_STARTED));

        // The page loads (the WebView's part): the SDK's bridge is told the ad is ready.
        WebView page = (WebView) slot.getChildAt(0);
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, "about:blank");
        assertEquals("window.mraidbridge.fireReadyEvent();", shadowOf(page).getLastEvaluatedJavascript());
        String landing = base + "/landing";
        // Returning true means the mraid URL is not loaded; the open command instead starts the
        // SDK's full-screen web activity from the application with the landing URL.
        assertTrue(client.shouldOverrideUrlLoading(page, mraid("open", new JSONObject().put("url", landing))));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewFullscreenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(landing, opened.getStringExtra("url"));
    }

    @Test
    public void interstitialAdLocksTheScreenOrientationThroughMraid() throws Exception {
        settings.setVmaxNativeAdViewEnable(false);
        storeAdConfig(ONE_INTERSTITIAL);
        adMarkup = "<html><body>Sale</body></html>";
        BrowserMainActivity main = TestApp.startBrowser(null).get();

        FullscreenHtmlAdActivity adScreen = Robolectric.buildActivity(FullscreenHtmlAdActivity.class, showInterstitialFromATile(main)).setup().get();
        // The ad page in the full-screen ad screen receives the orientation command.
        WebView page = adScreen.findViewById(R.id.fullscreenWebView);
        JSONObject properties = new JSONObject().put("allowOrientationChange", false).put("forceOrientation", "landscape");
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                mraid("setOrientationProperties", new JSONObject().put("orientationProperties", properties))));
        // Locking orientation to landscape with changes disallowed sets the main activity's
        // requested orientation, not the ad screen's.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
    }

    @Test
    public void shownAdsSendTheirImpressionsAndANativeClickReachesTheHost() throws Exception {
        // Both ad kinds are on: one native slot (nat-2) and the interstitial int-one.
        storeAdConfig("{\"no_of_adsNew\":1,\"native_adspot_ids\":\"nat-0,nat-1,nat-2\",\"iad_count\":2,\"iad_time\":\"60\","
                + "\"iad_show_timer\":3000,\"int_adspot_ids\":\"int-one\"}");
        // The X-VSERV-IMPRESSION header names the interstitial's impression URL.
        answers.put("int-one", new MockResponse().setHeader("X-VSERV-IMPRESSION", base + "/imp-interstitial").setBody("<html><body>Sale</body></html>"));
        // A native answer's JSON gives title, text, button label, icon URL, link and impression
        // trackers, all on the local server.
        answers.put("nat-2", new MockResponse().setHeader("X-VSERV-MARKUP", "native").setBody(new JSONObject().put("title", "Shoes")
                .put("desc", "Half price").put("ctaText", "Buy").put("imageIcon", base + "/icon.png").put("linkUrl", base + "/landing")
                .put("impTrackers", new JSONArray().put(base + "/imp-native")).toString()));
        // The icon is answered with the bytes of a PNG from the app's drawables.
        answers.put("/icon.png", new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("src/main/res/drawable-mdpi/ic_play.png")))));
        BrowserMainActivity main = TestApp.startBrowser(null).get();

        // The native ad, once drawn, sends its own impression trackers; a tap on it is the host's click.
        assertTrue(awaitPaths("/imp-native"));
        VmaxAdView slot = AdManager.slots.get(2).adView;
        // The view tagged NativeCTA is the call to action, and clicking it sets the slot's state
        // to interacted.
        slot.findViewWithTag("NativeCTA").performClick();
        assertEquals(VmaxAdView.AdState.STATE_AD_INTERACTED, slot.getAdState());
        // The interstitial's impression is requested when it is shown.
        assertFalse(paths.contains("/imp-interstitial"));
        showInterstitialFromATile(main);
        assertTrue(awaitPaths("/imp-interstitial"));
    }

    @Test
    public void refusedConversionStaysForTheNextRequest() throws Exception {
        settings.setVmaxNativeAdViewEnable(false);
        storeAdConfig(ONE_INTERSTITIAL);
        // The refused conversion gets a 500; the other gets the default empty 200.
        answers.put("/conversion-refused", new MockResponse().setResponseCode(500));
        // Entry "a" is sent first (the stored order), so a shared result would decide "b" too.
        SharedPreferences pending = TestApp.context().getSharedPreferences("pending_conversion", Context.MODE_PRIVATE);
        // Each pending conversion is stored as JSON with requestData and conversionURL, under its
        // own key.
        pending.edit().putString("a", new JSONObject().put("requestData", "{}").put("conversionURL", base + "/conversion-ok").toString())
                .putString("b", new JSONObject().put("requestData", "{}").put("conversionURL", base + "/conversion-refused").toString())
                .commit();

        TestApp.startBrowser(null);
        // Both stored conversions are sent when the browser starts.
        assertTrue(awaitPaths("/conversion-ok", "/conversion-refused"));
        final SharedPreferences prefs = pending;
        // Entry a is removed once its 200 arrives, while b, refused, must still be stored.
        assertTrue(TestApp.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !prefs.contains("a");
            }
        }));
        assertTrue(pending.contains("b"));
    }
}
