/*
 * Exercises the browser's ad blocking through its real screens under Robolectric. Each test opens
 * a page by running the launcher and main screen via TestApp. It then clicks through the toolbar
 * popup, the settings screen or the ad-block settings screen. Results are checked both in
 * SettingsStore and in the library engine reached through AdblockHelper. TestApp.reset runs after
 * every test, and TestApp.restartProcess inside a test checks that state was stored rather than
 * held in memory. Private library fields are read by reflection to reach the page's events
 * listener and the provider's holder count.
 */
package com.lorbevel.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cache.SettingsStore;
import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.activity.AdBlock.AdBlockSettingsActivity;
import com.lorbevel.browser.activity.AdBlock.AdBlockWhitelistHelper;
import com.lorbevel.browser.activity.Settings.SettingsActivity;
import com.micromaxinfo.browser.R;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.adblockplus.libadblockplus.android.settings.GeneralSettingsFragment;
import org.adblockplus.libadblockplus.android.settings.WhitelistedDomainsSettingsFragment;
import org.adblockplus.libadblockplus.android.webview.AdblockWebView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Ad blocking: on/off, the popup's whitelist switch, its settings screen, the counters. */
@RunWith(RobolectricTestRunner.class)
public class AdBlockTest {

    @After
    public void tearDown() {
        // Drops the singletons, AdblockHelper and SettingsStore among them, so the next test's
        // application builds them afresh with its own Context.
        TestApp.reset();
    }

    private static BrowserMainActivity openPage(String url) {
        // The action and URL of this VIEW intent are copied onto the intent the launcher starts,
        // so the main screen opens with the page in its current tab.
        return TestApp.startBrowser(new Intent(Intent.ACTION_VIEW, Uri.parse(url))).get();
    }

    private static AdblockEngine engine() {
        // Looked up on every call through the process-wide helper, so after restartProcess it
        // returns the engine the restarted application set up.
        return AdblockHelper.get().getProvider().getEngine();
    }

    private static Switch openPopup(BrowserMainActivity activity) {
        // The click shows campaignPopup, and the switch only exists once the popup is shown; each
        // call clicks again, so the switch reflects the current state.
        activity.findViewById(R.id.action_adblock).performClick();
        return activity.campaignPopup.findViewById(R.id.ad_block_switch);
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField searches only the given class, so type must be the class that declares
        // the field, not a subclass of it.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static SettingsActivity openSettings(BrowserMainActivity activity) {
        activity.findViewById(R.id.bottom_menu).performClick();
        TestApp.idle();
        // The earlier idle lets the bottom menu finish building, so its settings entry can be
        // clicked.
        activity.findViewById(R.id.slider_settings).performClick();
        // Advances the main looper by 200 ms so delayed posts run before the started intent is
        // read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Robolectric only records started activities, so the settings screen is built by hand
        // from the recorded intent.
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theSettingsToggleTurnsBlockingOffAndOnAndTheStateSurvivesARestart() {
        BrowserMainActivity activity = openPage("https://example.com/");
        assertTrue(AdBlockWhitelistHelper.isAdblockEnabled(activity));

        // One click from the enabled state switches the engine off.
        openSettings(activity).findViewById(R.id.adBlockImage).performClick();
        assertFalse(engine().isEnabled());

        // Reruns Application.onCreate with no singletons left, so the disabled state at the next
        // line must come from stored settings.
        TestApp.restartProcess();
        activity = openPage("https://example.com/");
        assertFalse(AdBlockWhitelistHelper.isAdblockEnabled(activity));
        // A second click, now from the disabled state, turns blocking on again.
        openSettings(activity).findViewById(R.id.adBlockImage).performClick();
        assertTrue(engine().isEnabled());
    }

    @Test
    public void thePopupSwitchWhitelistsTheSiteAndTakesItOffAgainReloadingThePage() {
        BrowserMainActivity activity = openPage("https://news.example.com/today");
        SettingsStore settings = SettingsStore.getInstance(activity);
        // The reload count is read first so the check after unchecking is relative to it, not an
        // absolute number.
        int reloads = shadowOf(activity.getNormalTabs().getCurrentTab().getWebView()).getReloadInvocations();

        Switch blocking = openPopup(activity);
        assertTrue(blocking.isChecked());
        // Unchecking fires the switch listener, which stores the host with a trailing comma and
        // whitelists it in both the engine and the helper.
        blocking.setChecked(false);
        assertEquals("news.example.com,", settings.getUserAdBlockedSites());
        assertTrue(engine().isDomainWhitelisted("news.example.com"));
        assertTrue(AdBlockWhitelistHelper.isWhitelisted("news.example.com"));
        // The popup closes and the current tab reloads exactly once.
        assertFalse(activity.campaignPopup.isShowing());
        assertEquals(reloads + 1, shadowOf(activity.getNormalTabs().getCurrentTab().getWebView()).getReloadInvocations());

        blocking = openPopup(activity);
        assertFalse(blocking.isChecked());
        // Checking again removes the host, leaving the stored list as the empty string.
        blocking.setChecked(true);
        assertEquals("", settings.getUserAdBlockedSites());
        assertFalse(engine().isDomainWhitelisted("news.example.com"));
        assertFalse(AdBlockWhitelistHelper.isWhitelisted("news.example.com"));
    }

    @Test
    public void takingOffASiteThatWasNeverListedKeepsTheOthers() {
        BrowserMainActivity activity = openPage("https://never.example.com/");
        SettingsStore settings = SettingsStore.getInstance(activity);
        AdBlockWhitelistHelper.addToWhitelist("a.example.com");
        // The stored list and the helper start out different: the helper has only a.example.com,
        // while settings also hold b.example.com.
        settings.setUserAdBlockedSites("a.example.com,b.example.com,");

        Switch blocking = openPopup(activity);
        // The listener is called directly with true for a host that is in neither list; nothing
        // already listed may change.
        new AdBlockWhitelistListener(activity).onCheckedChanged(blocking, true);
        assertEquals("a.example.com,b.example.com,", settings.getUserAdBlockedSites());
        assertTrue(AdBlockWhitelistHelper.isWhitelisted("a.example.com"));
        assertTrue(engine().isDomainWhitelisted("a.example.com"));
    }

    @Test
    public void theSettingsScreenListsAndAddsWhitelistedDomainsAndGoesBack() throws Exception {
        BrowserMainActivity activity = openPage("https://example.com/");
        // Listed before the screen opens, so it appears as the first row on the domains page.
        AdBlockWhitelistHelper.addToWhitelist("listed.example.com");
        openPopup(activity);
        activity.campaignPopup.findViewById(R.id.ad_block_settings).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdBlockSettingsActivity.class.getName(), open.getComponent().getClassName());

        Object provider = AdblockHelper.get().getProvider();
        // holders counts the provider's current users; building the screen adds one, and
        // destroying it removes that one again.
        int holders = (Integer) field(provider, provider.getClass(), "holders");
        ActivityController<AdBlockSettingsActivity> controller = Robolectric.buildActivity(AdBlockSettingsActivity.class, open).setup();
        AdBlockSettingsActivity screen = controller.get();
        assertEquals(holders + 1, (int) (Integer) field(provider, provider.getClass(), "holders"));
        Fragment general = screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(general instanceof GeneralSettingsFragment);

        ((ViewGroup) general.getView()).getChildAt(1).performClick();
        // Child 1 of the general page opens the domains page; idling lets the fragment transaction
        // run before it is looked up.
        TestApp.idle();
        Fragment domains = screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(domains instanceof WhitelistedDomainsSettingsFragment);
        ViewGroup page = (ViewGroup) domains.getView();
        // On the domains page as this test reads it, child 0 is the text field, child 1 the add
        // button and child 2 the row list.
        ViewGroup rows = (ViewGroup) page.getChildAt(2);
        assertEquals("listed.example.com", ((TextView) rows.getChildAt(0)).getText().toString());

        ((EditText) page.getChildAt(0)).setText("");
        ((Button) page.getChildAt(1)).performClick();
        // Adding a blank entry adds no row.
        assertEquals(1, rows.getChildCount());
        ((EditText) page.getChildAt(0)).setText("added.example.com");
        ((Button) page.getChildAt(1)).performClick();
        assertEquals(2, rows.getChildCount());
        assertTrue(AdBlockWhitelistHelper.isWhitelisted("added.example.com"));
        assertTrue(engine().isDomainWhitelisted("added.example.com"));

        screen.onBackPressed();
        // Back pops the domains page, returning to the general page.
        TestApp.idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof GeneralSettingsFragment);
        controller.pause().stop().destroy();
        assertEquals(holders, (int) (Integer) field(provider, provider.getClass(), "holders"));
    }

    @Test
    public void domainsAddedOnTheSettingsScreenStayWhenBlockingIsSwitchedOffThere() {
        BrowserMainActivity activity = openPage("https://example.com/");
        openPopup(activity);
        activity.campaignPopup.findViewById(R.id.ad_block_settings).performClick();
        AdBlockSettingsActivity screen = Robolectric.buildActivity(AdBlockSettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((ViewGroup) screen.getSupportFragmentManager().findFragmentById(android.R.id.content).getView()).getChildAt(1).performClick();
        // Lets the transaction to the domains page run before that page is read.
        TestApp.idle();
        ViewGroup page = (ViewGroup) screen.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        // Both domains go through the page's field and add button, as a user would enter them.
        for (String domain : new String[]{"one.example.com", "two.example.com"}) {
            ((EditText) page.getChildAt(0)).setText(domain);
            page.getChildAt(1).performClick();
        }
        screen.onBackPressed();
        TestApp.idle();

        ViewGroup general = (ViewGroup) screen.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        ((Switch) general.getChildAt(0)).setChecked(false);
        // Child 0 of the general page is the blocking switch; unchecking it disables the engine.
        assertFalse(engine().isEnabled());
        // The stored whitelist keeps both domains, in the order added, while blocking is off.
        assertEquals(Arrays.asList("one.example.com", "two.example.com"),
                AdblockHelper.get().getStorage().load().getWhitelistedDomains());
        TestApp.restartProcess();
        openPage("https://example.com/");
        // After a restart the stored domain is applied to the engine again.
        assertTrue(engine().isDomainWhitelisted("two.example.com"));
    }

    @Test
    public void blockedCountsReachThePopupAndTheAllTimeCountGrowsByOnePerNonZeroCount() throws Exception {
        BrowserMainActivity activity = openPage("https://example.com/");
        SettingsStore settings = SettingsStore.getInstance(activity);
        AdblockWebView page = (AdblockWebView) activity.getNormalTabs().getCurrentTab().getWebView();
        // The page's private listener is the one the library calls; calling it directly reports
        // blocked resources without any network.
        AdblockWebView.EventsListener library = (AdblockWebView.EventsListener) field(page, AdblockWebView.class, "eventsListener");
        // Read first, because the all-time count is whatever the store already holds.
        int allTime = settings.getAllTimeAdBlockCount();

        // The popup is open before the events, so its counters must update while it is shown.
        openPopup(activity);
        library.onResourceLoadingBlocked("https://ads.example.com/1.js");
        library.onResourceLoadingBlocked("https://ads.example.com/2.js");
        assertEquals(2, settings.getAdBlockInCurrentPage());
        assertEquals(allTime + 2, settings.getAllTimeAdBlockCount());
        // Two reports give a page count of 2 and raise the all-time count by 2, both shown in the
        // popup.
        assertEquals("2", ((TextView) activity.campaignPopup.findViewById(R.id.ad_block_count)).getText().toString());
        assertEquals(String.valueOf(allTime + 2),
                ((TextView) activity.campaignPopup.findViewById(R.id.all_time_ad_block_count)).getText().toString());

        page.loadUrl("https://example.com/next");
        // Loading another URL resets the page count to 0 and leaves the all-time count unchanged.
        assertEquals(0, settings.getAdBlockInCurrentPage());
        assertEquals(allTime + 2, settings.getAllTimeAdBlockCount());
    }
}
