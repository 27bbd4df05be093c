/*
 * Tests the app against the replacement server from the main screen's start and from the push
 * token services. Each test starts the server on a fresh copy of its data in a temporary folder,
 * with the server's state kept in state.json there. Tests change copied files such as config.json
 * through write and replace to vary the answers. They then read the server's side through device()
 * and serverState(), and the app's side through SettingsStore, DatabaseHelper and the dialogs on
 * screen. Firebase shadows record topic calls instead of reaching the push service.
 */
package com.lorbevel.browser.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ListView;

import app.cache.DatabaseHelper;
import app.cache.SettingsStore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.activity.AdBlock.AdBlockWhitelistHelper;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.QuickAccess.services.ServicesFragment;
import com.lorbevel.browser.fcm.AppFirebaseMessagingService;
import com.lorbevel.browser.fcm.AppNotificationIntentService;
import com.lorbevel.browser.fcm.ShadowFirebase;
import com.micromaxinfo.browser.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's own server from the program's start: the main screen and the
 * push token service talk to the replacement server, and what it answers lands in the settings,
 * the database and on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFirebase.InstanceId.class, ShadowFirebase.Messaging.class})
public class MainApiTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppServerProcess server;
    private SettingsStore prefs;

    @Before
    public void setUp() throws Exception {
        // startOnCopy also routes outside hosts to a dead proxy and points the app at this server.
        server = AppServerProcess.startOnCopy(TestApp.context(), tmp.getRoot());
        // pointAppAt replaced the SettingsStore instance, so the store is fetched only after the
        // server starts; an earlier reference would be the old one.
        prefs = SettingsStore.getInstance(TestApp.context());
        // The topic list is static and keeps entries from earlier tests.
        topics().clear();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestApp.reset();
    }

    @SuppressWarnings("unchecked")
    private static List<String> topics() throws ReflectiveOperationException {
        // ShadowFirebase.topics is package-private in another package, so it is read through
        // reflection.
        Field f = ShadowFirebase.class.getDeclaredField("topics");
        f.setAccessible(true);
        return (List<String>) f.get(null);
    }

    private JsonObject serverState() throws IOException {
        // The file is reread on every call, so each check sees the server's latest write.
        return new JsonParser().parse(new String(Files.readAllBytes(new File(tmp.getRoot(), "state.json").toPath()))).getAsJsonObject();
    }

    private String device(int id, String field) {
        try {
            JsonObject device = serverState().getAsJsonObject("devices").getAsJsonObject(Integer.toString(id));
            // Null when the device or the field is absent; values come back as strings, so a
            // number such as launches reads as "1".
            return device == null || !device.has(field) ? null : device.get(field).getAsString();
        } catch (IOException | IllegalStateException e) {
            // A missing file throws IOException, and empty or non-object content throws
            // IllegalStateException; both mean "no value yet" to the polling callers.
            return null;
        }
    }

    /** Runs the main thread for a second: long enough for this machine's server to answer or refuse. */
    private static void settle() {
        // The condition turns true only after a second has passed, so TestApp.await keeps running
        // looper tasks for that whole second.
        long end = System.currentTimeMillis() + 1000;
        TestApp.await(() -> System.currentTimeMillis() > end);
    }

    /** The push service hands out a token, as it does after the first start. */
    private static void tokenArrives(String token) {
        // ShadowFirebase.token is package-private, so it is set by class name through TestApp's
        // helper.
        TestApp.setStatic(ShadowFirebase.class.getName(), "token", token);
        Robolectric.buildService(AppFirebaseMessagingService.class).create().get().onNewToken(token);
        Intent intent = shadowOf((Application) TestApp.context()).getNextStartedService();
        // The captured intent is delivered through startCommand, so the intent service runs on its
        // own path as the system would start it.
        Robolectric.buildService(AppNotificationIntentService.class, intent).create().startCommand(0, 1);
    }

    private void write(String file, String text) throws IOException {
        // getBytes uses the platform's default charset.
        Files.write(new File(tmp.getRoot(), file).toPath(), text.getBytes());
    }

    private void replace(String file, String from, String to) throws IOException {
        String text = new String(Files.readAllBytes(new File(tmp.getRoot(), file).toPath()));
        // String.replace changes every literal occurrence; if the text is absent, the file is
        // rewritten unchanged, and the test then sees the default answers.
        write(file, text.replace(from, to));
    }

    private static ServicesFragment servicesPage(BrowserMainActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ServicesFragment) return (ServicesFragment) f;
        }
        throw new AssertionError("no services page");
    }

    @Test
    public void tokenAfterStartRegistersTheDeviceAndKeepsWhatTheServerHandsOut() throws Exception {
        // City and language are set before the start so the registration carries them.
        prefs.setNewCityName("New Delhi");
        prefs.setNewLanguageName("Hindi");
        TestApp.startBrowser(null);
        tokenArrives("gcm-1");

        // Both the app id the server assigns and a segment topic of 1 must arrive before the
        // device is read back.
        assertTrue(TestApp.await(() -> prefs.getAppId() > 0 && prefs.getSegmentTopic() == 1));
        int id = prefs.getAppId();
        assertEquals("gcm-1", device(id, "gcmId"));
        assertEquals(Build.MODEL, device(id, "modelNumber"));
        assertEquals("3.0.9", device(id, "appVersion"));
        assertEquals("New Delhi", device(id, "state"));
        assertEquals("Hindi", device(id, "language"));
        // The size must be "WIDTHXHEIGHT" with a capital X and positive numbers without leading
        // zeros, for example "480X800".
        assertTrue(device(id, "screenSize").matches("[1-9]\\d*X[1-9]\\d*"));
        assertEquals(5, prefs.getServerVersion());
        assertEquals("open", prefs.getCustomerName());
        assertTrue(prefs.isNotificationStatus());
        assertTrue(topics().containsAll(Arrays.asList("+newdelhi", "+hindi")));
    }

    @Test
    public void aNewTokenReachesTheRegisteredDeviceWithoutANewRegistration() throws Exception {
        TestApp.startBrowser(null);
        tokenArrives("gcm-1");
        // The first token registers the device and gives it an app id; the second arrives with
        // that id already stored.
        assertTrue(TestApp.await(() -> prefs.getAppId() > 0));
        int id = prefs.getAppId();

        tokenArrives("gcm-2");

        assertTrue(TestApp.await(() -> "gcm-2".equals(device(id, "gcmId"))));
        assertEquals("gcm-2", prefs.getDeviceGcmId());
        assertTrue(prefs.getDeviceGcmIdTime() > 0);
        // One device in the server's state shows the new token updated the existing entry instead
        // of registering again.
        assertEquals(1, serverState().getAsJsonObject("devices").size());
    }

    @Test
    public void startFetchesTheTableVersionsKeepsTheRemoteSettingsAndFetchesTheLists() throws Exception {
        // The timer is changed in the copy so the value checked later can only have come from the
        // server's answer.
        replace("config.json", "\"dau2_timer\": 24", "\"dau2_timer\": 12");
        TestApp.startBrowser(null);
        DatabaseHelper db = DatabaseHelper.getInstance(TestApp.context());

        // Waits for all four tables, since each list is fetched and stored on its own.
        assertTrue(TestApp.await(() -> !db.getVersions().isEmpty() && !db.getServices().isEmpty()
                && !db.getHomeApps().isEmpty() && !db.getQuickServices().isEmpty()));
        assertEquals("3.0.9", db.getVersions().get(0).getMaxAppVersion());
        assertEquals(1, prefs.getFastDownload());
        assertEquals(1, prefs.getPublicVibeLayout());
        // 12 rather than the file's original 24 proves the remote setting was stored under
        // "validateapptimer".
        assertEquals(12, TestApp.context().getSharedPreferences("settings", 0).getInt("validateapptimer", 0));
        assertEquals(0, prefs.getScanDidValue());
    }

    /** The update popup when it is the latest dialog shown. */
    private static Dialog updatePopup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts as the update popup only while it is showing and contains an
        // update button.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.update_button) != null ? dialog : null;
    }

    /** Pulls the services page down and waits until the version answer has been handled. */
    private static void refreshServices(BrowserMainActivity activity) throws ReflectiveOperationException {
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout = servicesPage(activity).getView().findViewById(R.id.serviceContainer);
        AppServerProcess.pullToRefresh(layout);
        // The spinner turning off is taken as the sign that the version answer has been handled.
        assertTrue(TestApp.await(() -> !layout.isRefreshing()));
    }

    @Test
    public void updatePromptShowsOncePerRangeAndCannotBeIgnoredBelowTheMinimum() throws Exception {
        // A maximum above the app's 3.0.9 with the minimum left at 3.0.0 gives the soft prompt,
        // which can be ignored.
        replace("config.json", "\"maxVersion\": \"3.0.9\"", "\"maxVersion\": \"3.1.0\"");
        BrowserMainActivity activity = TestApp.startBrowser(null).get();
        assertTrue(TestApp.await(() -> updatePopup() != null));
        Dialog soft = updatePopup();
        assertEquals(View.VISIBLE, soft.findViewById(R.id.ignore_button).getVisibility());
        soft.findViewById(R.id.ignore_button).performClick();

        // Pulling the services page down asks for the versions again: the same range stays quiet.
        refreshServices(activity);
        // Ignoring the popup is remembered for this range, so asking again shows nothing.
        assertNull(updatePopup());

        // Raising the minimum to 3.1.0, above the app's 3.0.9, and moving the maximum gives a new
        // range that forces the update.
        replace("config.json", "\"minVersion\": \"3.0.0\"", "\"minVersion\": \"3.1.0\"");
        replace("config.json", "\"maxVersion\": \"3.1.0\"", "\"maxVersion\": \"3.2.0\"");
        refreshServices(activity);
        Dialog forced = updatePopup();
        assertNotNull(forced);
        // The forced prompt hides the ignore button, so the user cannot dismiss it.
        assertEquals(View.GONE, forced.findViewById(R.id.ignore_button).getVisibility());
        forced.findViewById(R.id.update_button).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // Choosing update opens the store page and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stateLanguageAndLaunchAreReportedForTheDevice() throws Exception {
        // Device 7 starts with zero launches and nextId 8; the server is restarted so the new
        // process begins from this file.
        write("state.json", "{\"nextId\":8,\"devices\":{\"7\":{\"id\":7,\"customerName\":\"open\",\"notification\":1,\"launches\":0}},\"pushes\":{}}");
        server.stop();
        server = AppServerProcess.startOnCopy(TestApp.context(), tmp.getRoot());
        // startOnCopy renewed the singletons again, so the store is fetched afresh.
        prefs = SettingsStore.getInstance(TestApp.context());
        // The app id matches the device written into the state, so the reports go to that entry.
        prefs.setAppId(7);
        // Old and new city and language differ, so the start should report the new pair and
        // unsubscribe from the old topics.
        prefs.setOldCityName("New Delhi");
        prefs.setOldLanguageName("Hindi");
        prefs.setNewCityName("Maharashtra");
        prefs.setNewLanguageName("Marathi");
        BrowserMainActivity activity = TestApp.startBrowser(new Intent().putExtra("changeCountry", 36)).get();

        // Launches is read back as the string "1" after this single start.
        assertTrue(TestApp.await(() -> "Maharashtra".equals(device(7, "state")) && "1".equals(device(7, "launches"))));
        assertEquals("Marathi", device(7, "language"));
        // After the report the new values become the old ones, so the next start finds nothing to
        // report.
        assertTrue(TestApp.await(() -> "Maharashtra".equals(prefs.getOldCityName())));
        assertEquals("Marathi", prefs.getOldLanguageName());
        assertTrue(topics().containsAll(Arrays.asList("-newdelhi", "-hindi", "+maharashtra", "+marathi")));

        // The news header of the home page picks the news language; only the language is reported.
        View home = activity.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(TestApp.await(() -> home.findViewById(R.id.layout_change_language) != null));
        home.findViewById(R.id.layout_change_language).performClick();
        ListView languages = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // The position comes from this list in the dialog's order: Tamil is at index 7.
        shadowOf(languages).performItemClick(Arrays.asList("Bengali", "English", "Gujarati", "Hindi", "Kannada",
                "Malayalam", "Marathi", "Tamil", "Telugu").indexOf("Tamil"));
        assertTrue(TestApp.await(() -> "Tamil".equals(device(7, "language"))));
        // Only the language changes; the reported state stays the same.
        assertEquals("Maharashtra", device(7, "state"));
        assertTrue(TestApp.await(() -> "Tamil".equals(prefs.getOldLanguageName())));
    }

    @Test
    public void contentProvidersAreStoredAndTheServerWhitelistJoinsTheUsersSites() throws Exception {
        // A site the user allowed before the start must survive the server's whitelist being
        // added.
        prefs.setUserAdBlockedSites("mine.example");
        TestApp.startBrowser(null);
        DatabaseHelper db = DatabaseHelper.getInstance(TestApp.context());

        // Two stored providers and a whitelisted example.net show both answers were handled.
        assertTrue(TestApp.await(() -> db.getContentProviders().size() == 2 && AdBlockWhitelistHelper.isWhitelisted("example.net")));
        assertTrue(AdBlockWhitelistHelper.isWhitelisted("example.org"));
        // The user's own site stays whitelisted next to the server's entries.
        assertTrue(AdBlockWhitelistHelper.isWhitelisted("mine.example"));
        assertEquals("newstrack", prefs.getLatestNewsOption());
    }

    @Test
    public void aServerErrorAndAnOfflineStartLeaveTheMainScreenWorkingOnWhatIsStored() throws Exception {
        // Removing config.json from the copy makes the server fail the requests that need it,
        // while other answers still work.
        Files.delete(new File(tmp.getRoot(), "config.json").toPath());
        BrowserMainActivity activity = TestApp.startBrowser(null).get();
        DatabaseHelper db = DatabaseHelper.getInstance(TestApp.context());
        // Stored providers show that the requests the server can still answer went through.
        assertTrue(TestApp.await(() -> db.getContentProviders().size() == 2));
        settle();
        // Nothing from the failed requests is stored, and no update popup appears.
        assertTrue(db.getVersions().isEmpty());
        assertTrue(db.getHomeApps().isEmpty());
        assertNull(updatePopup());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_pager).getVisibility());

        // The server is stopped before the restart, so the app's requests now find nothing
        // listening on its port.
        server.stop();
        TestApp.restartProcess();
        // The app is pointed at the dead address again because the restart dropped the earlier
        // settings instance.
        AppServerProcess.pointAppAt(TestApp.context(), server.baseUrl());
        BrowserMainActivity offline = TestApp.startBrowser(null).get();
        settle();
        assertNotNull(offline.getNormalTabs().getCurrentTab());
        // The two providers stored in the first run are still read from the database with the
        // server gone.
        assertEquals(2, DatabaseHelper.getInstance(TestApp.context()).getContentProviders().size());
        assertFalse(offline.isFinishing());
    }
}
