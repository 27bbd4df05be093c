/*
 * Runs the main screen against a local app server started on a copy of its data files in a
 * temporary folder, so a test can rewrite a list with write before or between starts. Helpers find
 * a pager fragment by type, collect or tap texts anywhere in a view tree, and wait about a second
 * with settle when there is no single condition to poll. The tests cover the home tiles, the
 * services and quick-services pages, stored news and campaigns, refetching across process
 * restarts, and pull to refresh. Two shadows replace the advertising id lookup and analytics
 * logging, and they keep static state that their tests reset first.
 */
package com.lorbevel.browser.activity.QuickAccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.DatabaseHelper;
import app.cache.SettingsStore;
import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebAppManager;
import com.lorbevel.browser.activity.QuickAccess.loader.CampaignLoader;
import com.lorbevel.browser.activity.QuickAccess.services.ServicesFragment;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.NewsDataBean;
import com.lorbevel.browser.beans.QuickServicesBean;
import com.lorbevel.browser.network.AppServerProcess;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.micromaxinfo.browser.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The quick-access home from the program's start: the main screen's pager pages are
 * filled from the replacement server, stored, shown again on the next start, and their tiles open
 * what they stand for.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {
    /**
     * The server's copy of the data files lives in this folder. write and the tests' own reads use
     * the same files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppServerProcess server;
    private SettingsStore prefs;

    @Before
    public void setUp() throws Exception {
        // A new server on a fresh copy for each test, so edits made by one test never reach
        // another.
        server = AppServerProcess.startOnCopy(TestApp.context(), tmp.getRoot());
        prefs = SettingsStore.getInstance(TestApp.context());
    }

    @After
    public void tearDown() throws Exception {
        // The server is stopped even when a test has already stopped it itself.
        server.stop();
        TestApp.reset();
    }

    private static DatabaseHelper db() {
        return DatabaseHelper.getInstance(TestApp.context());
    }

    private static <T extends Fragment> T page(BrowserMainActivity activity, Class<T> type) {
        // Returns the first attached fragment of that class, or fails with the class name when the
        // pager has none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The texts shown in the views with this id under root, in layout order. */
    private static List<String> texts(View root, int id) {
        // Depth-first and pre-order, so texts come out in the order the views are laid out. Views
        // with that id that are not TextViews are skipped.
        List<String> out = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** Taps the row under root whose view with this id shows text. */
    private static void tap(View root, int id, String text) {
        // The matched TextView is usually not the clickable view, so the walk goes up the parents
        // until one has a click listener. The text must be present under root.
        View view = find(root, id, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        // Idling runs the work the click posted, such as a fragment transaction or a started
        // activity.
        TestApp.idle();
    }

    private static View find(View root, int id, String text) {
        // Returns the first match in depth-first order, or null when no view under root has that
        // id and text.
        if (root.getId() == id && root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void write(String file, String text) throws IOException {
        // Overwrites the file in the server's folder. The app sees the change only on its next
        // fetch.
        Files.write(new File(tmp.getRoot(), file).toPath(), text.getBytes());
    }

    private static List<String> tiles(BrowserMainActivity activity) {
        return texts(page(activity, HomeFragment.class).recyclerView, R.id.home_apps_text);
    }

    /**
     * Polls until one second of wall time has passed, which gives background fetches and stores
     * time to finish when a test needs to check that something did not change.
     */
    private static void settle() {
        long end = System.currentTimeMillis() + 1000;
        TestApp.await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void homeShowsTheCountrysTilesThenTheChosenStatesRowWithIconsFromTheServer() {
        // The chosen state is stored before the browser starts, so the home page builds that
        // state's row on its first load.
        prefs.setNewCityName("Maharashtra");
        BrowserMainActivity activity = TestApp.startBrowser(null).get();

        // Four tiles: the three without a state plus one from the chosen state's row.
        assertTrue(TestApp.await(() -> tiles(activity).size() == 4));
        // Tiles without a state in their order, then the state's own row; Nepal's tile is not handed out.
        assertEquals(Arrays.asList("Weather", "Wikipedia", "Trains", "Mumbai News"), tiles(activity));
        View feed = page(activity, HomeFragment.class).recyclerView;
        assertEquals(Arrays.asList("Maharashtra"), texts(feed, R.id.city_name));
        assertEquals(4, db().getHomeApps().size());
        // The row's icon is fetched from the server, and the request is recorded in REQUESTED.
        assertTrue(TestApp.await(() -> AppServerProcess.REQUESTED.contains(server.baseUrl() + "images/mumbai.png")));
    }

    @Test
    public void theStatePickerListsTheStatesWhileTheTilesWriteWaits() throws Exception {
        prefs.setNewCityName("Maharashtra");
        final CountDownLatch busy = new CountDownLatch(1);
        // The database executor is kept busy with a task that waits on the latch, so the home
        // tiles write queued behind it cannot finish while the screen is used.
        db().getExecutor().submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                busy.await();
                return null;
            }
        });
        try {
            BrowserMainActivity activity = TestApp.startBrowser(null).get();
            // The tiles appear and the state picker opens even while the database task is still
            // waiting.
            assertTrue(TestApp.await(() -> tiles(activity).size() == 4));
            tap(page(activity, HomeFragment.class).recyclerView, R.id.city_name, "Maharashtra");
            ListView states = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
            // The chosen state is listed first in the picker dialog.
            assertEquals("Maharashtra", states.getAdapter().getItem(0));
        } finally {
            // Released in finally so the waiting executor task always ends, even when an assertion
            // above fails.
            busy.countDown();
        }
        // Once released, the tiles write completes and four rows are stored.
        assertTrue(TestApp.await(() -> db().getHomeApps().size() == 4));
    }

    @Test
    public void storedNewsStaysUnderTheTilesWhenTheNewsHostCannotBeReached() {
        List<NewsDataBean> stored = new ArrayList<>();
        for (String title : new String[]{"Monsoon arrives", "Markets close higher"}) {
            NewsDataBean news = new NewsDataBean();
            news.setTitle(title);
            // stored.size() is 0 and then 1, so the two stored items get distinct post ids.
            news.setPostId("https://news.example/" + stored.size());
            news.setPublishedDate("2024-06-01T08:00:00+05:30");
            stored.add(news);
        }
        db().saveNews(stored);
        BrowserMainActivity activity = TestApp.startBrowser(null).get();
        View feed = page(activity, HomeFragment.class).recyclerView;

        // No state is chosen here, so three tiles appear.
        assertTrue(TestApp.await(() -> tiles(activity).size() == 3));
        // The news hosts are fixed in ApiManager; here they are refused.
        assertTrue(TestApp.await(() -> AppServerProcess.REQUESTED.stream().anyMatch(u -> u.contains("newstracklive.com"))));
        // The refused news fetch has been made, and settle lets any handling of its failure finish
        // before checking that the stored items stay.
        settle();
        assertEquals(Arrays.asList("Monsoon arrives", "Markets close higher"), texts(feed, R.id.card_title));
        assertEquals(2, db().getNews().size());
    }

    @Test
    public void storedNewsFromYesterdayIsLabelledWithItsFullAge() {
        NewsDataBean news = new NewsDataBean();
        news.setTitle("Monsoon arrives");
        news.setPostId("https://news.example/0");
        // (26 * 60 + 5) minutes is 26 hours 5 minutes, or 93,900,000 ms. The XXX pattern writes
        // the offset as "+05:30", the same form used for the stored dates above.
        long age = (26 * 60 + 5) * 60 * 1000L;
        news.setPublishedDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date(System.currentTimeMillis() - age)));
        db().saveNews(Arrays.asList(news));
        final View feed = page(TestApp.startBrowser(null).get(), HomeFragment.class).recyclerView;

        assertTrue(TestApp.await(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return !texts(feed, R.id.card_publishDate).isEmpty();
            }
        }));
        // The age is shown in whole hours: 26 hours 5 minutes reads "- 26 hr", not as a day.
        assertEquals(Arrays.asList("- 26 hr"), texts(feed, R.id.card_publishDate));
    }

    @Test
    public void aTappedTileOpensItsWebAppItsPageInATabItsAppOrTheStorePage() {
        BrowserMainActivity activity = TestApp.startBrowser(null).get();
        View feed = page(activity, HomeFragment.class).recyclerView;
        assertTrue(TestApp.await(() -> tiles(activity).size() == 3));

        // A web app tile starts WebAppManager with its address.
        tap(feed, R.id.home_apps_text, "Weather");
        Intent webApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebAppManager.class.getName(), webApp.getComponent().getClassName());
        assertEquals("https://wttr.in/", webApp.getStringExtra("webview_url"));

        // A page tile loads its address in the current tab.
        tap(feed, R.id.home_apps_text, "Wikipedia");
        WebView tab = (WebView) activity.getNormalTabs().getCurrentTab().getWebView();
        assertEquals("https://en.m.wikipedia.org/", shadowOf(tab).getLastLoadedUrl());

        // The tile's app package is not installed, so the tap opens its store details page.
        tap(feed, R.id.home_apps_text, "Trains");
        assertEquals("market://details?id=com.example.trains", shadowOf(activity).getNextStartedActivity().getDataString());

        // The package is installed with an activity that has a MAIN/LAUNCHER filter, so a launch
        // intent for the package resolves. The same tap then starts that activity.
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        PackageInfo trains = new PackageInfo();
        trains.packageName = "com.example.trains";
        packages.installPackage(trains);
        ComponentName main = new ComponentName("com.example.trains", "com.example.trains.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        tap(feed, R.id.home_apps_text, "Trains");
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void servicesPageShowsTheServicesAndATapOpensItsWebApp() {
        BrowserMainActivity activity = TestApp.startBrowser(null).get();
        RecyclerView grid = page(activity, ServicesFragment.class).getView().findViewById(R.id.sr_recyclerview);

        // The server hands out two services, so the grid fills two cells and the database stores
        // two rows.
        assertTrue(TestApp.await(() -> grid.getChildCount() == 2));
        assertEquals(2, db().getServices().size());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.service_imageview).performClick();
        Intent webApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebAppManager.class.getName(), webApp.getComponent().getClassName());
        assertEquals("https://example.org/trains", webApp.getStringExtra("webview_url"));
    }

    @Test
    public void aQuickServiceWithoutAddressOpensItsStoredSubcategories() throws Exception {
        BrowserMainActivity activity = TestApp.startBrowser(null).get();
        View page = page(activity, QuickServicesFragment.class).getView();
        // The wait covers both the stored list and the drawn grid, so the tap below finds a view
        // holder at position 1.
        assertTrue(TestApp.await(() -> db().getQuickServices().size() == 2
                && ((RecyclerView) page.findViewById(R.id.commonRecyclerview)).getChildCount() > 0));
        // Index 1 is the quick service with no address of its own. Its stored subcategories are
        // read first for comparison.
        QuickServicesBean.QuickAccess travel = db().getQuickServices().get(1);
        List<String> stored = new ArrayList<>();
        for (QuickServicesBean.QuickAccess.SubcategoryBean sub : db().getSubcategories(travel.getID())) stored.add(sub.getName());
        assertEquals(Arrays.asList("PNR Status", "Bus Tickets"), stored);

        RecyclerView grid = page.findViewById(R.id.grid_recyclerview);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.service_imageview).performClick();
        // The tap posts a fragment transaction, which the idle runs before the SubcategoryFragment
        // is looked up.
        TestApp.idle();
        SubcategoryFragment subcategories = page(activity, SubcategoryFragment.class);
        assertEquals(stored, texts(subcategories.getView(), R.id.itemText));
        // A subcategory opens its address in WebViewActivity.
        tap(subcategories.getView(), R.id.itemText, "PNR Status");
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("https://example.org/travel/pnr", viewer.getStringExtra("webview_url"));
    }

    @Test
    public void runningCampaignsAreStoredOnceAndShownOnTheServicesPageAndTheCampaignScreen() {
        BrowserMainActivity activity = TestApp.startBrowser(null).get();
        // The campaign is stored once it arrives. Settling and counting again checks that a later
        // arrival adds no duplicate.
        assertTrue(TestApp.await(() -> db().getCampaigns().size() == 1));
        settle();
        assertEquals(1, db().getCampaigns().size());
        assertEquals("Summer sale", db().getCampaigns().get(0).getTitle());
        View page = page(activity, QuickServicesFragment.class).getView();
        // The one stored campaign is the only page of the services page's image pager.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.imageViewPager)).getAdapter().getCount());

        activity.findViewById(R.id.action_campaign).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The intent the campaign button started is used to build CampaignActivity, as the system
        // would.
        CampaignActivity campaigns = Robolectric.buildActivity(CampaignActivity.class, open).setup().get();
        RecyclerView list = campaigns.findViewById(R.id.campaignRecycler);
        assertEquals(Arrays.asList("Summer sale"), texts(list, R.id.header));
        tap(list, R.id.header, "Summer sale");
        Intent viewer = shadowOf(campaigns).getNextStartedActivity();
        assertEquals("https://example.org/sale", viewer.getStringExtra("webview_url"));
    }

    @Test
    public void campaignsArrivingAgainWhileTheCampaignScreenIsOpenKeepItsRows() {
        prefs.setScanDidValue(0);
        // The campaign is stored directly rather than fetched, so CampaignActivity shows it from
        // the start.
        db().saveCampaigns(Arrays.asList(new Gson().fromJson(
                "[{\"id\":1,\"title\":\"Summer sale\",\"status\":1,\"redirectURL\":\"https://example.org/sale\"}]",
                CampaignBean.CampaignData[].class)));
        CampaignActivity campaigns = Robolectric.buildActivity(CampaignActivity.class).setup().get();

        // The same stored list is loaded again while the screen is open, and the screen keeps its
        // one row.
        CampaignLoader.getInstance(campaigns).loadCampaigns(db().getCampaigns(), null);
        TestApp.idle();
        assertEquals(Arrays.asList("Summer sale"), texts(campaigns.findViewById(R.id.campaignRecycler), R.id.header));
    }

    @Test
    public void theNextStartShowsTheStoredListsAndAnEmptyOrFailedFetchKeepsThem() throws Exception {
        ActivityController<BrowserMainActivity> first = TestApp.startBrowser(null);
        // The first start must fetch and store all three lists before its activity is destroyed.
        assertTrue(TestApp.await(() -> tiles(first.get()).size() == 3 && db().getServices().size() == 2 && db().getQuickServices().size() == 2));
        first.pause().stop().destroy();

        // The server now hands out empty lists (their versions change, so they are fetched again).
        for (String list : new String[]{"hs.json", "vd.json", "ga.json"}) write(list, "[]");
        // Each restart is followed by pointing the app at the server's address again before the
        // next start.
        TestApp.restartProcess();
        AppServerProcess.pointAppAt(TestApp.context(), server.baseUrl());
        ActivityController<BrowserMainActivity> second = TestApp.startBrowser(null);
        settle();
        // The empty lists do not replace what is stored, so the same three tiles, two services and
        // two quick services remain.
        assertEquals(Arrays.asList("Weather", "Wikipedia", "Trains"), tiles(second.get()));
        assertEquals(2, db().getServices().size());
        assertEquals(2, db().getQuickServices().size());
        second.pause().stop().destroy();

        // Offline: the stored lists are all there is.
        server.stop();
        TestApp.restartProcess();
        AppServerProcess.pointAppAt(TestApp.context(), server.baseUrl());
        BrowserMainActivity third = TestApp.startBrowser(null).get();
        settle();
        assertEquals(Arrays.asList("Weather", "Wikipedia", "Trains"), tiles(third));
        assertEquals(2, ((RecyclerView) page(third, ServicesFragment.class).getView().findViewById(R.id.sr_recyclerview)).getChildCount());
        assertEquals(2, db().getQuickServices().size());
    }

    @Test
    public void pullingTheHomePageDownFetchesTheChangedTiles() throws Exception {
        BrowserMainActivity activity = TestApp.startBrowser(null).get();
        assertTrue(TestApp.await(() -> tiles(activity).contains("Weather")));

        String hs = new String(Files.readAllBytes(new File(tmp.getRoot(), "hs.json").toPath()));
        // Only the stored copy on the server changes. The tiles change only after the pull to
        // refresh fetches again.
        write("hs.json", hs.replace("\"Weather\"", "\"Forecast\""));
        AppServerProcess.pullToRefresh(page(activity, HomeFragment.class).swipeRefresh);

        assertTrue(TestApp.await(() -> tiles(activity).contains("Forecast")));
        // The renamed tile keeps its place, so the order is unchanged.
        assertEquals(Arrays.asList("Forecast", "Wikipedia", "Trains"), tiles(activity));
    }

    /** The identifier service's answer: the id it gives, or an IOException while id is null. */
    @Implements(AdvertisingIdClient.class)
    public static class ShadowIdService {
        /**
         * Static, so it is shared by every test that installs this shadow. Each such test sets it
         * first.
         */
        static String id;
        /**
         * Counts every lookup, so a test can wait for a retry on the next start.
         */
        static int asked;

        @Implementation
        protected static AdvertisingIdClient.Info getAdvertisingIdInfo(android.content.Context context) throws IOException {
            asked++;
            if (id == null) throw new IOException("identifier service unreachable");
            return new AdvertisingIdClient.Info(id, false);
        }
    }

    /** Firebase Analytics' side of logEvent, which sends to no reachable service here. */
    @Implements(FirebaseAnalytics.class)
    public static class ShadowEvents {
        /**
         * Static and shared between tests, so the test that uses it clears it first.
         */
        static final List<String> logged = new ArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            // Each event is recorded as name:item id/item name/content type, the form the test
            // looks for.
            logged.add(name + ":" + params.getString(FirebaseAnalytics.Param.ITEM_ID) + "/"
                    + params.getString(FirebaseAnalytics.Param.ITEM_NAME) + "/" + params.getString(FirebaseAnalytics.Param.CONTENT_TYPE));
        }
    }

    @Test
    @Config(shadows = {ShadowIdService.class, ShadowEvents.class})
    public void theStoredAdvertisingIdGoesOnTheFacebookTileAndATapLogsTheTilesEvent() throws Exception {
        ShadowIdService.id = "ad-id-1";
        ShadowEvents.logged.clear();
        String hs = new String(Files.readAllBytes(new File(tmp.getRoot(), "hs.json").toPath()));
        write("hs.json", hs.replace("\"Wikipedia\"", "\"Facebook\"").replace("https://en.m.wikipedia.org/", "https://m.example.com/?src=home"));
        // The first start fetches the advertising id and stores it. The wait polls the stored
        // value.
        TestApp.startBrowser(null);
        assertTrue(TestApp.await(() -> "ad-id-1".equals(prefs.getFacebookAdId())));

        BrowserMainActivity activity = TestApp.startBrowser(null).get();
        assertTrue(TestApp.await(() -> tiles(activity).contains("Facebook")));
        tap(page(activity, HomeFragment.class).recyclerView, R.id.home_apps_text, "Facebook");

        WebView tab = (WebView) activity.getNormalTabs().getCurrentTab().getWebView();
        // The address already has a query string, so the id is appended with "&aaid=".
        assertEquals("https://m.example.com/?src=home&aaid=ad-id-1", shadowOf(tab).getLastLoadedUrl());
        // The tap logs a select_content event with the tile's name as both item id and item name.
        assertTrue(ShadowEvents.logged.contains("select_content:Facebook/Facebook/Browser_HotSeat"));
    }

    @Test
    @Config(shadows = ShadowIdService.class)
    public void anIdentifierServiceFailureLeavesNoIdAndTheNextStartAsksAgain() {
        ShadowIdService.id = null;
        ShadowIdService.asked = 0;
        TestApp.startBrowser(null);
        // The failed lookup is made once on the first start, and settle then lets any handling of
        // the failure finish.
        assertTrue(TestApp.await(() -> ShadowIdService.asked == 1));
        settle();

        BrowserMainActivity activity = TestApp.startBrowser(null).get();
        // The second start asks again, so the count reaches 2, and the tiles still load.
        assertTrue(TestApp.await(() -> ShadowIdService.asked == 2));
        assertTrue(TestApp.await(() -> tiles(activity).size() == 3));
        // No id is stored after the failures, so the stored value reads as the empty string.
        assertEquals("", prefs.getFacebookAdId());
    }
}
