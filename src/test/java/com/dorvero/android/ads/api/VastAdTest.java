/*
 * Robolectric tests of VAST handling. A VastAdController is built from a document filled with the
 * MockWebServer's base URL. The tests check the impression, tracking and click URLs it collects,
 * the wrapper it follows over HTTP, and the media URL its MediaSelector picks for the active
 * network. Further tests load a VAST answer through a banner, an interstitial and a native ad
 * view, and check what each one shows. Background work of async tasks runs on the calling thread,
 * and the main looper is idled after each load so its callbacks are in before the asserts.
 */
package com.dorvero.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import app.ads.response.AdRequestClient;

import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.common.media.MediaSelector;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.vast.InlineVastVideo;
import com.dorvero.android.ads.vast.VmaxAudioAdActivity;
import com.dorvero.android.ads.vast.VmaxNativeVastView;
import com.micromaxinfo.browser.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * A VAST document is parsed, a wrapper is followed, the media is chosen by bitrate, and a
 * banner plays it inline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VastAdTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds whatever the controller passes to its callback; the tests expect a MediaSelector as
     * the first item.
     */
    private final List<Object> fetched = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private Activity activity;
    private VmaxAdView adView;

    /**
     * fill replaces every %s with the server's base URL. There are three mp4 files at bitrates
     * 300, 800 and 500, listed out of order, plus one audio file at 900. This way the expected
     * pick follows from the bitrate values and not from list position.
     */
    private static final String INLINE = "<VAST version=\"2.0\"><Ad id=\"1\"><InLine><AdSystem>test</AdSystem>"
            + "<Impression>%s/imp-inline</Impression><Creatives><Creative><Linear><Duration>00:00:15</Duration>"
            + "<TrackingEvents><Tracking event=\"start\">%s/start</Tracking></TrackingEvents>"
            + "<VideoClicks><ClickThrough>%s/landing</ClickThrough></VideoClicks><MediaFiles>"
            + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" bitrate=\"300\">%s/low.mp4</MediaFile>"
            + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" bitrate=\"800\">%s/high.mp4</MediaFile>"
            + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" bitrate=\"500\">%s/mid.mp4</MediaFile>"
            + "<MediaFile delivery=\"progressive\" type=\"audio/mpeg\" bitrate=\"900\">%s/audio.mp3</MediaFile>"
            + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";

    /**
     * Has no media of its own. Its VASTAdTagURI points at /inline.xml on the server, and its
     * impression, start tracker and click tracker must be merged with those of the inline ad.
     */
    private static final String WRAPPER = "<VAST version=\"2.0\"><Ad id=\"2\"><Wrapper><AdSystem>test</AdSystem>"
            + "<VASTAdTagURI>%s/inline.xml</VASTAdTagURI><Impression>%s/imp-wrapper</Impression>"
            + "<Creatives><Creative><Linear><TrackingEvents><Tracking event=\"start\">%s/start-wrapper</Tracking>"
            + "</TrackingEvents><VideoClicks><ClickTracking>%s/click-wrapper</ClickTracking></VideoClicks></Linear>"
            + "</Creative></Creatives></Wrapper></Ad></VAST>";

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adView = new VmaxAdView(activity, "spot", VmaxAdView.UX_INTERSTITIAL);
        adView.setAdListener(new VmaxAdListener() {
            @Override public void onAdReady(VmaxAdView view) { }
            @Override public void onAdError(VmaxAdError error) { errors.add(error.getErrorDescription()); }
            @Override public void onAdClose() { }
            @Override public void onAdMediaEnd(boolean completed, long reward) { }
        });
    }

    @After
    public void tearDown() throws Exception {
        AdRequestClient.adServerUrl = "";
        server.shutdown();
    }

    private String fill(String template) {
        // server.url("") ends in '/', which is stripped, so '%s/start' becomes the base plus
        // '/start' with a single slash.
        String base = server.url("").toString().replaceAll("/$", "");
        return template.replace("%s", base);
    }

    private VastAdController load(String vast) {
        VastAdController controller = new VastAdController();
        // The second argument is null, and the callback adds each result to fetched.
        controller.initialize(vast, null, fetched::add, adView);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the given type the active, connected network in the shadow ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    @Test
    public void inlineAdIsParsedAndItsMediaChosenByNetwork() {
        VastAdController controller = load(fill(INLINE));

        assertEquals("[]", errors.toString());
        // An inline document needs no request to the server.
        assertEquals(0, server.getRequestCount());
        MediaSelector selector = (MediaSelector) fetched.get(0);
        assertEquals(Arrays.asList(fill("%s/imp-inline")), controller.getImpressionUrls());
        assertEquals(Arrays.asList(fill("%s/start")), controller.getTrackingUrlsForEvent("start"));
        assertEquals(fill("%s/landing"), controller.getClickUrl());
        // Files of the other media type are dropped; Wi-Fi takes the highest bitrate, a mobile
        // network the next one.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // Of the mp4 bitrates 300, 500 and 800, Wi-Fi takes 800 (high.mp4). On mobile the next
        // lower one, 500, gives mid.mp4. The audio file at 900 is never picked.
        assertEquals(fill("%s/high.mp4"), selector.getMediaUrl(activity, adView));
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        MediaSelector onMobile = (MediaSelector) load(fill(INLINE)).getMediaSelector();
        assertEquals(fill("%s/mid.mp4"), onMobile.getMediaUrl(activity, adView));
    }

    @Test
    public void wrapperIsFollowedAndItsTrackersKept() throws Exception {
        // The server answers the wrapper's single request with the inline document.
        server.enqueue(new MockResponse().setBody(fill(INLINE)));
        VastAdController controller = load(fill(WRAPPER));

        assertEquals("/inline.xml", server.takeRequest().getPath());
        assertEquals("[]", errors.toString());
        // Only the resolved inline ad reaches the callback, and only once.
        assertEquals(1, fetched.size());
        // The wrapper's URLs come first, then the inline ad's, in the order the two documents were
        // read.
        assertEquals(Arrays.asList(fill("%s/imp-wrapper"), fill("%s/imp-inline")), controller.getImpressionUrls());
        assertEquals(Arrays.asList(fill("%s/start-wrapper"), fill("%s/start")), controller.getTrackingUrlsForEvent("start"));
        // contains is used because other fallback click trackers may sit in the same collection.
        assertTrue(controller.getFallbackClickTrackers().contains(fill("%s/click-wrapper")));
    }

    @Test
    public void bannerPlaysAVastAnswerInTheInlinePlayer() {
        AdRequestClient.adServerUrl = server.url("/ads").toString();
        // The X-VSERV-MARKUP header set to vast makes the ad view treat the body as a VAST
        // document.
        server.enqueue(new MockResponse().setHeader("X-VSERV-MARKUP", "vast").setBody(fill(INLINE)));
        VmaxAdView banner = new VmaxAdView(activity, "banner", VmaxAdView.UX_BANNER);
        banner.cacheAd();
        shadowOf(Looper.getMainLooper()).idle();
        banner.showAd();

        // The banner's first child is the inline player, which holds the VAST video view under
        // vv_vast_video.
        InlineVastVideo video = (InlineVastVideo) banner.getChildAt(0);
        assertTrue(video.findViewById(R.id.vv_vast_video) instanceof VmaxNativeVastView);
        assertEquals(VmaxAdView.AdState.STATE_AD_STARTED, banner.getAdState());
    }

    @Test
    public void interstitialWhoseMediaCannotPlayReportsItAndLetsTheUserOut() {
        AdRequestClient.adServerUrl = server.url("/ads").toString();
        server.enqueue(new MockResponse().setHeader("X-VSERV-MARKUP", "vast").setBody(fill(INLINE)));
        adView.cacheAd();
        shadowOf(Looper.getMainLooper()).idle();
        adView.showAd();
        // showAd only records the intent that would start the player screen, so the screen is
        // built here from that intent.
        VmaxAudioAdActivity screen = Robolectric.buildActivity(VmaxAudioAdActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        // Building the screen reports the playback failure to the listener as one "Error in Audio"
        // error.
        assertEquals("[Error in Audio]", errors.toString());
        // Pressing the alert's positive button and then idling the looper finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nativeVideoClosedFromFullScreenComesBackInline() {
        AdRequestClient.adServerUrl = server.url("/ads").toString();
        server.enqueue(new MockResponse().setHeader("X-VSERV-MARKUP", "vast").setBody(fill(INLINE)));
        VmaxAdView slot = new VmaxAdView(activity, "native", VmaxAdView.UX_NATIVE);
        // Puts the native slot in the activity's content view so it is attached to a window before
        // it is shown.
        activity.setContentView(slot);
        slot.cacheAd();
        shadowOf(Looper.getMainLooper()).idle();
        slot.showAd();
        VmaxNativeMediaView media = (VmaxNativeMediaView) slot.getChildAt(0);
        View video = media.findViewById(R.id.vv_vast_video);
        View minimise = media.findViewById(R.id.smallscreenLayout);

        // A click on the video switches to fullscreen; 100 ms of looper time lets the posted
        // switch run.
        media.onClick(video);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(media.isNativeFullscreen());
        // The minimise control returns the video inline at once, with no idling.
        media.onClick(minimise);
        assertFalse(media.isNativeFullscreen());
        // The video sits in a container again, and that container's parent is the media view.
        assertSame(media, ((View) video.getParent()).getParent());
    }
}
