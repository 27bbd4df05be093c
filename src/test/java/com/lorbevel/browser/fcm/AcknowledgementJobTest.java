package com.lorbevel.browser.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 52: the receipt of a push is reported by a job that runs inside its window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AcknowledgementJobTest {

    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        Singletons.reset(app);
        Singletons.useServer(app, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void jobReportsThePushIdWithinTenMinutes() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"error\":0}"));
        new AcknowledgementScheduler(app).scheduleAcknowledgement(7);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        assertEquals(AppFirebaseJobDispatcher.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(AppFirebaseJobDispatcher.class, start).create().startCommand(0, 1);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/app2/noti/pushReceivedNew", request.getPath());
        assertEquals("pushId=7", request.getBody().readUtf8());
    }
}
