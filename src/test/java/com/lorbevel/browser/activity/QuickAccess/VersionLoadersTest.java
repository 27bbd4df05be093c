package com.lorbevel.browser.activity.QuickAccess;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorbevel.browser.activity.QuickAccess.loader.CampaignLoader;
import com.lorbevel.browser.activity.QuickAccess.loader.CarouselLoader;
import com.lorbevel.browser.activity.QuickAccess.loader.HomeAppsListener;
import com.lorbevel.browser.activity.QuickAccess.loader.HomeAppsLoader;
import com.lorbevel.browser.beans.VersionBean;
import com.lorbevel.browser.fcm.Singletons;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 8 and 62 through the loaders: the fetched table versions reach the home pages; a changed
 * content-provider version refetches the providers, then the home page is told and the campaigns
 * are requested and handed on.
 * Runs under the manifest's application: the loaders' QuickAccessDataLoader builds a
 * DialogManager, which is injected through BrowserApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionLoadersTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/app1/tv/version2")) {
                    return new MockResponse().setBody("{\"error\":0,\"tableVersion\":{\"hsversion\":\"4\",\"cpversion\":\"2\","
                            + "\"qsversion\":\"0\",\"taversion\":\"0\",\"tanversion\":\"0\",\"cmversion\":\"0\",\"enversion\":\"0\","
                            + "\"minVersion\":\"0\",\"maxVersion\":\"0\",\"app_launch_page\":0,\"pv_layout\":0,\"pv_urls\":\"\",\"fast_download\":0,"
                            + "\"dau2_timer\":0,\"scandid_carousel2\":0,\"search_bar\":1}}");
                } else if (path.startsWith("/app1/oem/ca/data")) {
                    return new MockResponse().setBody("{\"error\":0,\"data\":[{\"id\":\"1\",\"name\":\"news_option\",\"launch_url\":\"x\"}]}");
                } else if (path.startsWith("/app1/oem/cam/data2")) {
                    return new MockResponse().setBody("{\"error\":0,\"data\":[{\"title\":\"Monsoon sale\",\"redirectURL\":\"http://sale.test\"}]}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        Singletons.reset(app);
        Singletons.useServer(app, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void versionsReachHomePagesAndNewProvidersBringCampaigns() throws Exception {
        HomeAppsListener home = new HomeAppsListener() {
            @Override
            public void onFetchFinished() {
                events.add("providers in");
            }

            @Override
            public void onVersionChanged(VersionBean.TableVersion oldVersion, VersionBean.TableVersion newVersion) {
                events.add("hs " + oldVersion.getHsVersion() + "->" + newVersion.getHsVersion());
                CarouselLoader.getInstance(app).addListener(this);
            }
        };
        HomeAppsLoader.getInstance(app).addListener(home);
        CampaignLoader.getInstance(app).addListener((campaigns, carousels) ->
                events.add("campaign " + campaigns.get(0).getTitle()));

        new QuickAccessDataLoader(app).fetchVersion(false, false, false, false);
        waitFor(3);

        assertEquals(3, events.size());
        assertEquals("hs 0->4", events.get(0));
        assertEquals("providers in", events.get(1));
        assertEquals("campaign Monsoon sale", events.get(2));
    }
}
