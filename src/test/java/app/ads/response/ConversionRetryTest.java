/*
 * Robolectric tests of how an ad request task handles stored reward conversions. Each test saves a
 * pending entry in the pending_conversion preferences, queues responses on a local MockWebServer
 * and runs an HttpClient.RequestTask. It then checks that the conversion is sent before the ad
 * request and whether the entry survives. The first two tests run the task synchronously; the last
 * runs it on a background thread against a conversion server that never answers.
 */
package app.ads.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Every ad request first resends the stored rewarded conversions; a 200 drops one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversionRetryTest {
    private final MockWebServer server = new MockWebServer();
    private Context context;

    @Before
    public void setUp() throws Exception {
        // AsyncTask work runs on the calling thread, so execute() finishes the background step
        // before it returns. idle() then delivers the posted result on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Shared by the first two tests. It returns the preferences so each caller can check whether
     * the entry survived.
     */
    private SharedPreferences sendWithStoredConversion(int conversionStatus) throws Exception {
        SharedPreferences prefs = context.getSharedPreferences("pending_conversion", Context.MODE_PRIVATE);
        prefs.edit().putString("reward1", new JSONObject()
                .put("requestData", "{\"reward\":10}")
                .put("conversionURL", server.url("/conversion").toString()).toString()).commit();
        // The default dispatcher answers in queue order, so the first response goes to the
        // conversion POST and the second to the ad request.
        server.enqueue(new MockResponse().setResponseCode(conversionStatus));
        server.enqueue(new MockResponse().setBody("ok"));

        // Only the URL and the context matter here; the other arguments are null or zero.
        new HttpClient().new RequestTask(0, server.url("/ad").toString(), null, null, null, 0, context).execute();
        shadowOf(Looper.getMainLooper()).idle();

        // takeRequest() returns requests in arrival order, so these asserts also prove that the
        // conversion went out before the ad request.
        RecordedRequest conversion = server.takeRequest();
        assertEquals("POST", conversion.getMethod());
        assertEquals("/conversion", conversion.getPath());
        assertEquals("{\"reward\":10}", conversion.getBody().readUtf8());
        assertEquals("/ad", server.takeRequest().getPath());
        return prefs;
    }

    @Test
    public void deliveredConversionIsDropped() throws Exception {
        // A 200 answer removes the stored entry.
        assertFalse(sendWithStoredConversion(200).contains("reward1"));
    }

    @Test
    public void failedConversionIsKeptForTheNextRequest() throws Exception {
        // A 500 answer keeps the entry for the next request.
        assertTrue(sendWithStoredConversion(500).contains("reward1"));
    }

    @Test
    public void silentConversionServerDoesNotHoldTheAdRequest() throws Exception {
        // A real background thread makes execute() return at once, so the test can wait on the
        // server while the task is blocked.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        context.getSharedPreferences("pending_conversion", Context.MODE_PRIVATE).edit().putString("reward1", new JSONObject()
                .put("requestData", "{}").put("conversionURL", server.url("/conversion").toString()).toString()).commit();
        // NO_RESPONSE accepts the conversion request but never answers it.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        server.enqueue(new MockResponse().setBody("ok"));

        // The ad request must still arrive within the five-second wait below, even though the
        // conversion never gets an answer.
        new HttpClient().new RequestTask(0, server.url("/ad").toString(), null, null, null, 1000, context).execute();

        // takeRequest with a timeout returns null when nothing arrives, so getPath() throws and
        // the test fails instead of hanging.
        assertEquals("/conversion", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals("/ad", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // Drains the main looper so the task's result is delivered before tearDown shuts the
        // server.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
