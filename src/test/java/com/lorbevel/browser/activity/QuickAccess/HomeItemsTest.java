/*
 * Calls buildHomeItems directly with a chosen state, four tiles and three news items, and checks
 * the flat list it returns, item by item. The ad count and positions come from SettingsStore, set
 * just before the call. The application here is a plain Application rather than the app's own, so
 * only this controller and the store are involved.
 */
package com.lorbevel.browser.activity.QuickAccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.cache.SettingsStore;
import com.google.gson.Gson;
import com.lorbevel.browser.beans.HomeAppsBean;
import com.lorbevel.browser.beans.NewsAdItemBean;
import com.lorbevel.browser.beans.NewsDataBean;
import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.controller.HomeDataController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home feed is the state-free tiles, the city row, one regional row, the news with ad slots, a footer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeItemsTest {

    @After
    public void tearDown() {
        // Runs after the test so the ad settings written to SettingsStore pass through
        // TestApp.reset.
        TestApp.reset();
    }

    @Test
    public void tilesCityRegionalNewsAdsAndFooterInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore prefs = SettingsStore.getInstance(app);
        // Two ad slots at news positions 1 and 3. With three news items the news section becomes
        // news, ad, news, ad, news.
        prefs.setVMaxNewsAdCount(2);
        prefs.setVMaxNewsAdPositions("1,3");
        // One tile has an empty state, two are for Delhi and one is for Kerala. Only the stateless
        // tile becomes an item of its own.
        List<HomeAppsBean.QuickAccess> tiles = Arrays.asList(new Gson().fromJson(
                "[{\"id\":\"1\",\"name\":\"Mail\",\"state\":\"\"},{\"id\":\"2\",\"name\":\"Metro\",\"state\":\"Delhi\"},"
                        + "{\"id\":\"3\",\"name\":\"Bus\",\"state\":\"Delhi\"},{\"id\":\"4\",\"name\":\"Tram\",\"state\":\"Kerala\"}]",
                HomeAppsBean.QuickAccess[].class));
        List<NewsAdItemBean> news = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            news.add(new NewsAdItemBean(0, new NewsDataBean(), -1));
        }

        List<Object> items = HomeDataController.getInstance(app).buildHomeItems("Delhi", tiles, news);

        // 10 = 1 stateless tile + the city item + one regional row + the "LATEST NEWS" header + 5
        // news and ad items + the progress footer. The Delhi and Kerala tiles are never separate
        // items.
        assertEquals(10, items.size());
        assertSame(tiles.get(0), items.get(0));
        assertTrue(items.get(1) instanceof HomeFeedAdapter.CityItem);
        assertTrue(items.get(2) instanceof HomeFeedAdapter.RegionalAppsItem);
        assertEquals("LATEST NEWS", items.get(3));
        // Type 0 is a news item and type 2 an ad, matching the configured positions 1 and 3 within
        // the news section.
        int[] types = {0, 2, 0, 2, 0};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], ((NewsAdItemBean) items.get(4 + i)).getType());
        }
        assertTrue(items.get(9) instanceof HomeFeedAdapter.ProgressItem);
    }
}
