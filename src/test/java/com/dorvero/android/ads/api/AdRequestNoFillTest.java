/*
 * Robolectric tests that point the ad request client at a local MockWebServer and drive an
 * interstitial ad view's cacheAd through its no-fill, HTTP-error and blocked paths. Each listener
 * callback is recorded as a string. Background work of async tasks runs on the calling thread, and
 * the main looper is idled so that callbacks posted to it arrive before the asserts. tearDown
 * clears the static server URL and the SDK singleton, so no setting made in one test is seen by
 * the next.
 */
package com.dorvero.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import app.ads.response.AdRequestClient;

import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.util.CountryAttributes;
import com.dorvero.android.ads.util.CountryNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import okhttp3.HttpUrl;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * An ad request to a server without an ad ends in the SDK's no-fill or error path, and
 * the SDK's gates hold requests back and its user data goes with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdRequestNoFillTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Each callback appends one entry: "ready", or "<code> <description>" for an error. A test can
     * then compare the whole sequence in one assertEquals.
     */
    private final List<String> errors = new ArrayList<>();
    private VmaxAdView adView;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server.start();
        // This is a static field, so it is set before any request and emptied again in tearDown.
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
        // Clears the static sInstance field of VmaxSdk by reflection, since a test changes
        // settings on the object that field holds.
        ReflectionHelpers.setStaticField(VmaxSdk.class, "sInstance", null);
        server.shutdown();
    }

    @Test
    public void emptyAnswerIsNoFill() throws Exception {
        // A 200 answer with an empty body means the server has no ad. The listener must get code
        // 1001 and the view must end in STATE_AD_ERROR.
        server.enqueue(new MockResponse().setBody(""));
        adView.cacheAd();
        shadowOf(Looper.getMainLooper()).idle();

        // takeRequest waits for the request. The adspot query parameter carries the id passed to
        // getMutableInstance.
        assertEquals("9d605ae9", server.takeRequest().getRequestUrl().queryParameter("adspot"));
        assertEquals("[1001 No Ad in Inventory]", errors.toString());
        assertEquals(VmaxAdView.AdState.STATE_AD_ERROR, adView.getAdState());
    }

    @Test
    public void serverErrorIsReportedWithItsStatus() {
        // A 503 status reaches the listener as code 1002, with the status number as its
        // description.
        server.enqueue(new MockResponse().setResponseCode(503));
        adView.cacheAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[1002 503]", errors.toString());
    }

    @Test
    public void sdkSettingsHoldTheRequestBackOrGoWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VmaxSdk sdk = VmaxSdk.getInstance();
        // Three cacheAd calls follow, each under one gate: the block flag, then a blocked country
        // list, then a stored start-after count. Each gate is lifted again before the next call,
        // so each request is held back by exactly one of them.
        sdk.setBlockAd(true, app);
        adView.cacheAd();
        sdk.setBlockAd(false, app);
        // The network operator is set so that the device matches the CountryNames built below,
        // while the list is in EXCLUDE mode.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("40445");
        Vector<CountryNames> india = new Vector<>(Arrays.asList(new CountryNames(404, 405)));
        sdk.setBlockCountries(app, india, CountryAttributes.EXCLUDE, true);
        adView.cacheAd();
        // Switching the list to INCLUDE with false lifts the country gate before the start-after
        // case.
        sdk.setBlockCountries(app, india, CountryAttributes.INCLUDE, false);
        // A start-after count of 1, as stored by an earlier start, holds back one request.
        app.getSharedPreferences("vmax_startAfterCount", Context.MODE_PRIVATE).edit().putInt("startAfterCount_start", 1).commit();
        adView.cacheAd();
        shadowOf(Looper.getMainLooper()).idle();
        // No request reached the server, and the listener got the same blocked error three times,
        // once per gated call.
        assertEquals(0, server.getRequestCount());
        assertEquals(Collections.nCopies(3, "1001 Ads are blocked by the SDK settings"), errors);

        // With every gate lifted, the user data set here goes out as query parameters. The age
        // value is sent as AG2 and the gender as F.
        sdk.setUserCity("Pune");
        sdk.setLoginId("reader-7");
        sdk.setUserAge(VmaxSdk.UserAge.AGE_25to34);
        sdk.setUserGender(VmaxSdk.Gender.GENDER_FEMALE);
        sdk.setUserEmail("reader@example.com");
        sdk.setUserDidIAP(true);
        server.enqueue(new MockResponse().setBody(""));
        adView.cacheAd();
        HttpUrl sent = server.takeRequest().getRequestUrl();
        assertEquals("Pune reader-7 AG2 F reader@example.com true", sent.queryParameter("city") + " " + sent.queryParameter("loginid") + " "
                + sent.queryParameter("age") + " " + sent.queryParameter("gender") + " " + sent.queryParameter("email") + " "
                + sent.queryParameter("iap"));
    }
}
