/*
 * Checks when the receipt of a push reaches the replacement server and when the instance id is
 * deleted. Each test runs the server as a subprocess writing its state to a temporary state.json;
 * received() parses that file to see what the server counted. Pushes are built and delivered
 * through PushMessageTest's helpers, and results are polled with TestApp.await because reports
 * happen off the test thread. The deletion test counts calls through ShadowFirebase.InstanceId
 * instead of reaching the push service.
 */
package com.lorbevel.browser.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import app.cache.SettingsStore;
import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.network.AppServerProcess;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The receipt of a push reaches the app's server, at once when old, else by a job within ten minutes;
 * the instance id is deleted only when the last push and the token are both a day old.
 */
@RunWith(RobolectricTestRunner.class)
public class AcknowledgementJobTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppServerProcess server;
    private File state;

    @Before
    public void setUp() throws Exception {
        state = new File(tmp.getRoot(), "state.json");
        // A null data directory makes AppServerProcess.start fall back to stubs/server/data.
        server = AppServerProcess.start(null, state);
        // pointAppAt renews the singletons and stores the server's base URL, so every client built
        // later talks to this process.
        AppServerProcess.pointAppAt(TestApp.context(), server.baseUrl());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestApp.reset();
    }

    /** How often the server counted that push as received (null: never, or its state not written yet). */
    private Long received(int pushId) {
        // A missing file, a half-written file or an absent push entry all end in an exception
        // here, and each one counts as "not received yet".
        try {
            JsonObject pushes = new JsonParser().parse(new String(Files.readAllBytes(state.toPath())))
                    .getAsJsonObject().getAsJsonObject("pushes");
            // Push ids are object keys in the JSON, so the int is turned into a string; a missing
            // key gives null and the following call throws, which is caught below.
            return pushes.getAsJsonObject("" + pushId).get("received").getAsLong();
        } catch (Exception notYet) {
            return null;
        }
    }

    private static Map<String, String> reported(int pushId, long sentAt) {
        Map<String, String> data = PushMessageTest.push(pushId, "Offers", sentAt);
        // Overrides the "false" that PushMessageTest.push puts under "dr"; every push in these
        // tests carries "true".
        data.put("dr", "true");
        return data;
    }

    @Test
    public void recentPushIsReportedByAJobWithinTenMinutes() throws Exception {
        // Sent one minute ago, well inside half an hour, so nothing is reported at once, as the
        // null check on the next line confirms.
        PushMessageTest.receive(reported(7, System.currentTimeMillis() - 60_000L));
        assertNull(received(7));

        // Advancing the main looper by 600 seconds lets any start scheduled within ten minutes
        // fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        Intent start = shadowOf((Application) TestApp.context()).getNextStartedService();
        // Started services are taken in order until the dispatcher's own intent turns up; other
        // services started while handling the push are skipped.
        while (!AppFirebaseJobDispatcher.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf((Application) TestApp.context()).getNextStartedService();
        }
        // Robolectric records started services without running them, so the dispatcher is built
        // with the captured intent and startCommand delivers it.
        Robolectric.buildService(AppFirebaseJobDispatcher.class, start).create().startCommand(0, 1);

        // Exactly 1 shows the job reported the receipt once.
        assertTrue(TestApp.await(() -> Long.valueOf(1).equals(received(7))));
    }

    @Test
    public void pushOlderThanHalfAnHourIsReportedAtOnce() throws Exception {
        // 45 * 60,000 = 2,700,000 ms, past the 1,800,000 ms of half an hour, so the receipt must
        // arrive without any looper advance or job.
        PushMessageTest.receive(reported(8, System.currentTimeMillis() - 45 * 60_000L));

        assertTrue(TestApp.await(() -> Long.valueOf(1).equals(received(8))));
        // Reporting at once does not skip storing the push as a notification.
        assertEquals(1, com.lorbevel.browser.controller.NotificationController.getInstance(TestApp.context())
                .getNotifications().size());
    }

    @Test
    @Config(shadows = ShadowFirebase.InstanceId.class)
    public void theInstanceIdIsDeletedOnlyWhenTheLastPushAndTheTokenAreADayOld() throws Exception {
        SettingsStore prefs = SettingsStore.getInstance(TestApp.context());
        long now = System.currentTimeMillis();
        long twoHoursAgo = now - 2 * 3600_000L;
        long twoDaysAgo = now - 48 * 3600_000L;
        // The counter is static and outlives earlier tests, so it is zeroed before any case runs.
        ShadowFirebase.instanceIdsDeleted = 0;
        // Each pair is {last push time, token time}, and each pair has one of the two only two
        // hours old, so all three must keep the id; a push time of 0 is among the kept cases.
        long[][] kept = {{0, twoHoursAgo}, {twoHoursAgo, twoDaysAgo}, {twoDaysAgo, twoHoursAgo}};
        for (long[] times : kept) {
            prefs.setNotificationReceivedTime(times[0]);
            prefs.setDeviceGcmIdTime(times[1]);
            new AcknowledgementScheduler(TestApp.context()).scheduleInstanceIdDeletion();
        }

        // Both times two days old is the one case expected to delete.
        prefs.setNotificationReceivedTime(twoDaysAgo);
        prefs.setDeviceGcmIdTime(twoDaysAgo);
        new AcknowledgementScheduler(TestApp.context()).scheduleInstanceIdDeletion();

        assertTrue(TestApp.await(() -> ShadowFirebase.instanceIdsDeleted > 0));
        // The pause gives a late deletion from an earlier case time to show up, so the count of
        // exactly 1 proves the three kept cases deleted nothing.
        Thread.sleep(200);
        assertEquals(1, ShadowFirebase.instanceIdsDeleted);
    }
}
