/*
 * Drives the browser's main activity under Robolectric to check the tab manager screen and the
 * private item of the options slider. browserWithTwoTabs opens one URL by launch intent and a
 * second by new intent, so two normal tabs exist. openTabManager clicks the bottom tabs button and
 * lays its list out at a fixed size so rows can be clicked. Tests then read tab counts and each
 * tab's last loaded URL through the activity's normal and private tab stores. tearDown runs
 * TestApp.reset after every test, so each test starts from that reset state.
 */
package com.lorbevel.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.CacheStore;
import com.google.android.material.tabs.TabLayout;
import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.view.BrowserTab;
import com.micromaxinfo.browser.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The tab manager: switch, close, close all and new tab, private tabs kept apart,
 * and the options slider's private item.
 */
@RunWith(RobolectricTestRunner.class)
public class TabManagerTest {

    @After
    public void tearDown() {
        TestApp.reset();
    }

    private static ActivityController<BrowserMainActivity> browserWithTwoTabs() {
        ActivityController<BrowserMainActivity> controller = TestApp.startBrowser(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/one")));
        // The second URL reaches the running activity as a new intent rather than a second launch,
        // and after idling it is the current tab, as the first test asserts.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/two")));
        TestApp.idle();
        return controller;
    }

    /**
     * Returns the manager's list after measuring and laying it out by hand at 1080 by 1920 pixels,
     * so its rows are bound and findViewHolderForAdapterPosition can return them for clicks.
     */
    private static RecyclerView openTabManager(BrowserMainActivity activity) {
        activity.findViewById(R.id.bottom_tabs).performClick();
        TestApp.idle();
        RecyclerView list = activity.findViewById(R.id.contents).findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Tabs are told apart by the URL their WebView last loaded, as recorded by Robolectric's
     * WebView shadow.
     */
    private static String url(BrowserTab tab) {
        return shadowOf((WebView) tab.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void tappingARowSwitchesToThatTabAndItsCloseButtonClosesIt() {
        BrowserMainActivity activity = browserWithTwoTabs().get();
        CacheStore tabs = activity.getNormalTabs();
        assertEquals(2, tabs.getTabCount());
        assertEquals("https://example.com/two", url(tabs.getCurrentTab()));

        RecyclerView list = openTabManager(activity);
        // Row 0 is the first tab, example.com/one, and tapping it makes that tab current.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestApp.idle();
        assertEquals("https://example.com/one", url(tabs.getCurrentTab()));

        // The manager is opened again and its list fetched anew before row 0's close button is
        // pressed; with the first tab gone, the remaining example.com/two is current.
        list = openTabManager(activity);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.close_tab).performClick();
        TestApp.idle();
        assertEquals(1, tabs.getTabCount());
        assertEquals("https://example.com/two", url(tabs.getCurrentTab()));
    }

    @Test
    public void closeAllEmptiesTheListAndPrivateTabsStayApart() {
        BrowserMainActivity activity = browserWithTwoTabs().get();
        openTabManager(activity);

        // Close all asks for confirmation in a dialog, and only its confirm button removes both
        // normal tabs.
        activity.findViewById(R.id.tab_manager_delete_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        TestApp.idle();
        assertEquals(0, activity.getNormalTabs().getTabCount());

        TabLayout sections = activity.findViewById(R.id.tabLayout);
        // The tab layout's second section is the private one: a new tab made from it is private,
        // the normal store stays empty, and the active store is no longer the normal one.
        sections.getTabAt(1).select();
        activity.findViewById(R.id.tab_manager_new_tab).performClick();
        TestApp.idle();
        assertTrue(activity.isPrivateTab());
        assertEquals(1, activity.getPrivateTabs().getTabCount());
        assertEquals(0, activity.getNormalTabs().getTabCount());
        assertFalse(activity.getActiveTabs() == activity.getNormalTabs());
    }

    @Test
    public void newTabClosesTheManagerAndOpeningItAgainShowsOneManager() {
        BrowserMainActivity activity = browserWithTwoTabs().get();
        openTabManager(activity);
        activity.findViewById(R.id.tab_manager_new_tab).performClick();
        TestApp.idle();
        assertEquals(3, activity.getNormalTabs().getTabCount());
        // The tab layout belongs to the manager, so its absence shows that the new tab button
        // closed the manager.
        assertNull(activity.findViewById(R.id.tabLayout));

        openTabManager(activity);
        // Reopening the manager leaves a single back stack entry, not one per opening.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void afterAProcessRestartTheManagerOpensAndItsNewTabWorks() {
        ActivityController<BrowserMainActivity> controller = TestApp.startBrowser(null);
        // The launch intent is kept so the rebuilt activity gets the same one after the restart.
        Intent launch = controller.get().getIntent();
        openTabManager(controller.get());
        ((TabLayout) controller.get().findViewById(R.id.tabLayout)).getTabAt(1).select();
        controller.get().findViewById(R.id.tab_manager_back).performClick();
        TestApp.idle();
        Bundle saved = new Bundle();
        // The private section is chosen before leaving the manager, then the activity is paused,
        // its state saved into the bundle, stopped and destroyed.
        controller.pause().saveInstanceState(saved).stop().destroy();

        // After the simulated restart the activity is rebuilt from the kept intent and the saved
        // bundle; the manager must still open, and its new tab must be private, matching the
        // section chosen before.
        TestApp.restartProcess();
        BrowserMainActivity activity = Robolectric.buildActivity(BrowserMainActivity.class, launch).setup(saved).get();
        TestApp.idle();
        openTabManager(activity);
        activity.findViewById(R.id.tab_manager_new_tab).performClick();
        TestApp.idle();
        assertTrue(activity.isPrivateTab());
        assertEquals(1, activity.getPrivateTabs().getTabCount());
        assertNull(activity.findViewById(R.id.tabLayout));
    }

    /**
     * Opens the options slider from the bottom menu and returns the text of its private item.
     */
    private static String privateItemLabel(BrowserMainActivity activity) {
        activity.findViewById(R.id.bottom_menu).performClick();
        TestApp.idle();
        return ((TextView) activity.findViewById(R.id.private_mode_textView)).getText().toString();
    }

    @Test
    public void theOptionsPrivateItemEntersPrivateTabsAndThenOffersTheWayOut() {
        BrowserMainActivity activity = TestApp.startBrowser(null).get();
        // Before private mode the item offers to enter it, and afterwards it offers the way out.
        assertEquals("Private browsing", privateItemLabel(activity));
        activity.findViewById(R.id.slider_private_tab).performClick();
        // The slider acts once its closing animation is under way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isPrivateTab());
        assertEquals("Exit private browsing", privateItemLabel(activity));
    }
}
