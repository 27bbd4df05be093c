package com.dorvero.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import app.ads.response.AdRequestClient;

import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 66: an ad request to a server without an ad ends in the SDK's no-fill or error path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdRequestNoFillTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> errors = new ArrayList<>();
    private VmaxAdView adView;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server.start();
        AdRequestClient.adServerUrl = server.url("/adserver").toString();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adView = VmaxAdView.getMutableInstance(activity, "9d605ae9", VmaxAdView.UX_INTERSTITIAL);
        adView.setAdListener(new VmaxAdListener() {
            @Override public void onAdReady(VmaxAdView view) { errors.add("ready"); }
            @Override public void onAdError(VmaxAdError error) { errors.add(error.getErrorCode() + " " + error.getErrorDescription()); }
            @Override public void onAdClose() { }
            @Override public void onAdMediaEnd(boolean completed, long reward) { }
        });
    }

    @After
    public void tearDown() throws Exception {
        AdRequestClient.adServerUrl = "";
        server.shutdown();
    }

    @Test
    public void emptyAnswerIsNoFill() throws Exception {
        server.enqueue(new MockResponse().setBody(""));
        adView.cacheAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("9d605ae9", server.takeRequest().getRequestUrl().queryParameter("adspot"));
        assertEquals("[1001 No Ad in Inventory]", errors.toString());
        assertEquals(VmaxAdView.AdState.STATE_AD_ERROR, adView.getAdState());
    }

    @Test
    public void serverErrorIsReportedWithItsStatus() {
        server.enqueue(new MockResponse().setResponseCode(503));
        adView.cacheAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[1002 503]", errors.toString());
    }

    @Test
    public void noServerEndsInTheErrorPathAndTheTimeoutStaysQuiet() {
        AdRequestClient.adServerUrl = "";
        adView.cacheAd();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));

        assertEquals("[1002 0]", errors.toString());
    }
}
