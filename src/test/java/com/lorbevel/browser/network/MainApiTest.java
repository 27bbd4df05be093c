package com.lorbevel.browser.network;

import android.app.Application;
import android.content.Context;

import app.cache.DatabaseHelper;
import app.cache.SettingsStore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorbevel.browser.beans.HomeAppsBean;
import com.lorbevel.browser.beans.LaunchBean;
import com.lorbevel.browser.beans.StateBean;
import com.lorbevel.browser.beans.ValidateAppBean;
import com.lorbevel.browser.beans.VersionBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.lorbevel.browser.controller.NotificationController;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import static com.lorbevel.browser.network.AppServerProcess.await;
import static com.lorbevel.browser.network.AppServerProcess.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** HomeDataController / NotificationController → ApiManager → the replacement server, and back into the app's stores. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // BrowserApplication is not in the build yet
public class MainApiTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context context;
    private File data;
    private File stateFile;
    private AppServerProcess server;
    private HomeDataController controller;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        data = tmp.newFolder("data");
        for (File f : new File("stubs/server/data").listFiles((d, n) -> n.endsWith(".json") && !n.equals("state.json"))) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        stateFile = new File(tmp.getRoot(), "state.json");
        server = AppServerProcess.start(data, stateFile);
        AppServerProcess.pointAppAt(context, server.baseUrl());
        controller = HomeDataController.getInstance(context);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppServerProcess.resetSingletons(context);
    }

    private JsonObject device(int id) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(stateFile.toPath()))).getAsJsonObject()
                .getAsJsonObject("devices").getAsJsonObject(Integer.toString(id));
    }

    @SuppressWarnings("unchecked")
    private Response<ValidateAppBean.Response> register(String androidId) throws InterruptedException {
        ValidateAppBean.Request full = new ValidateAppBean().new Request(0, androidId, "gcm-1", "", "", "3.0.9",
                "Pixel", "google", new StringBuffer("3072"), "1080X2340", "15", "download", "", "", "", "open", "", "",
                "Delhi", "Hindi", 0, "", "");
        return (Response<ValidateAppBean.Response>) call(cb -> controller.requestState(cb, full));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tableVersionFetchLandsInTableVersionRowAndFollowsTheLists() throws Exception {
        Response<VersionBean> first = (Response<VersionBean>) call(cb -> controller.requestServices(cb));
        assertEquals(0, (int) first.body().getError());
        controller.saveTableVersion(first.body().getTableVersion());
        assertTrue(await(() -> !controller.getTableVersions().isEmpty()));
        VersionBean.TableVersion row = controller.getTableVersions().get(0);
        assertEquals("3.0.9", row.getMaxAppVersion());

        // A changed home list gets a new version; the others keep theirs.
        Path hs = new File(data, "hs.json").toPath();
        Files.write(hs, new String(Files.readAllBytes(hs)).replace("Weather", "Forecast").getBytes());
        Response<VersionBean> second = (Response<VersionBean>) call(cb -> controller.requestServices(cb));
        assertNotEquals(row.getHsVersion(), second.body().getTableVersion().getHsVersion());
        assertEquals(row.getTaVersion(), second.body().getTableVersion().getTaVersion());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void registrationHandsOutOneIdPerDeviceAndRevalidationKeepsTheNewToken() throws Exception {
        Response<ValidateAppBean.Response> first = register("android-1");
        assertEquals(0, first.body().getError());
        int id = first.body().getData().getId();
        assertTrue(id > 0);
        assertEquals(5, (int) first.body().getData().getServerVersion());
        assertEquals("open", first.body().getData().getCustomerName());
        assertEquals(id, (int) register("android-1").body().getData().getId());
        assertNotEquals(id, (int) register("android-2").body().getData().getId());
        assertEquals("Delhi", device(id).get("state").getAsString());

        // After a token change the short request (id, token) reaches updateGCM.
        ValidateAppBean.Request again = new ValidateAppBean().new Request(id, "gcm-2");
        Response<ValidateAppBean.Response> re = (Response<ValidateAppBean.Response>) call(cb -> controller.sendLaunch(cb, again));
        assertEquals(id, (int) re.body().getData().getId());
        assertEquals("gcm-2", device(id).get("gcmId").getAsString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void stateLanguageAndLaunchReportsAreKeptPerDevice() throws Exception {
        int id = register("android-1").body().getData().getId();
        StateBean.Request state = new StateBean().new Request(id, "Goa", "Konkani");
        assertEquals(0, ((Response<StateBean.Response>) call(cb -> controller.requestState(cb, state))).body().getError());
        StateBean.Request language = new StateBean().new Request(id, null, "Marathi");
        assertEquals(0, ((Response<StateBean.Response>) call(cb -> controller.sendLaunch(cb, language))).body().getError());
        assertEquals("Goa", device(id).get("state").getAsString());
        assertEquals("Marathi", device(id).get("language").getAsString());

        LaunchBean.Request launch = new LaunchBean().new Request(id);
        Response<LaunchBean.Response> launched = (Response<LaunchBean.Response>) call(cb -> controller.sendLaunch(cb, launch));
        assertEquals("1", launched.body().getData());
        StateBean.Request unknown = new StateBean().new Request(id + 100, "Goa", "Konkani");
        assertEquals(1, ((Response<StateBean.Response>) call(cb -> controller.requestState(cb, unknown))).body().getError());
    }

    @Test
    public void pushReceiptAndOpenAreRecorded() throws Exception {
        NotificationController notifications = NotificationController.getInstance(context);
        notifications.requestPushNotification(42);
        notifications.acknowledgeNotification(42);
        assertTrue(await(() -> {
            try {
                JsonObject push = new JsonParser().parse(new String(Files.readAllBytes(stateFile.toPath())))
                        .getAsJsonObject().getAsJsonObject("pushes").getAsJsonObject("42");
                return push.has("received") && push.has("opened") && push.get("received").getAsInt() == 1;
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void homeListFollowsTheCountryAndLandsInHomeAppsTable() throws Exception {
        SettingsStore.getInstance(context).setChangeCountry("Nepal");
        Response<HomeAppsBean> r = (Response<HomeAppsBean>) call(cb -> controller.requestQuickServices(cb, "open"));
        ArrayList<HomeAppsBean.QuickAccess> apps = r.body().getData();
        controller.saveHomeApps(context, apps);
        assertTrue(await(() -> DatabaseHelper.getInstance(context).getHomeApps().size() == 2));
        List<String> titles = new ArrayList<>();
        for (HomeAppsBean.QuickAccess app : DatabaseHelper.getInstance(context).getHomeApps()) titles.add(app.getTitle());
        assertTrue(titles.contains("Weather"));
        assertTrue(titles.contains("Kathmandu Post"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void serverErrorAndOfflineStartGiveNoTableVersion() throws Exception {
        Files.delete(new File(data, "config.json").toPath());
        Response<VersionBean> broken = (Response<VersionBean>) call(cb -> controller.requestServices(cb));
        assertEquals(500, broken.code());
        assertNull(broken.body());

        server.stop();
        AppServerProcess.pointAppAt(context, server.baseUrl());
        Object offline = call(cb -> HomeDataController.getInstance(context).requestServices(cb));
        assertTrue(String.valueOf(offline), offline instanceof ConnectException);
        assertTrue(HomeDataController.getInstance(context).getTableVersions().isEmpty());
    }
}
