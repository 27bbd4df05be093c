/*
 * Walks the first-run screens with Robolectric: the terms screen, the state list and the country
 * list. Results are read back from the SettingsStore singleton and from the intents each screen
 * starts. network() fakes connectivity by setting the shadow ConnectivityManager's active network
 * and sending the connectivity broadcast. tapRow clicks a row view taken straight from the
 * adapter, so the lists need no layout. TestApp.reset runs after every test.
 */
package com.lorbevel.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.cache.SettingsStore;
import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.fcm.ShadowFirebase;
import com.micromaxinfo.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** First run: the terms screen, the state list and the country list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebase.Messaging.class)
public class FirstRunTest {

    @After
    public void tearDown() {
        TestApp.reset();
    }

    private static SettingsStore settings() {
        return SettingsStore.getInstance(TestApp.context());
    }

    /** The system's connectivity broadcast, as Android sends it when the network comes or goes. */
    private static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) TestApp.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network info when connected, or null for no network at all.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The idle delivers the broadcast before the test goes on.
        TestApp.context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.idle();
    }

    private static <T extends Activity> T start(Intent intent, Class<T> type) {
        // Checks that the intent targets that class before building the screen, so a wrong screen
        // fails with both class names.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void tapRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.stateList);
        // getView without a recycled view builds a fresh row for that position, and the click goes
        // to its itemText view.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.itemText).performClick();
    }

    @Test
    public void termsLinkOpensTheViewerAndEnterLeadsToTheStateList() {
        FirstTimeUsersActivity terms = Robolectric.buildActivity(FirstTimeUsersActivity.class).setup().get();
        // The enter button's label is checked before anything is clicked.
        assertEquals("Enter Browser", ((TextView) terms.findViewById(R.id.enter_mi)).getText().toString());

        terms.findViewById(R.id.conditions).performClick();
        // The terms link starts the WebView screen, whose web_container holds the page as its
        // first child.
        WebViewActivity viewer = start(shadowOf(terms).getNextStartedActivity(), WebViewActivity.class);
        assertEquals("Terms & Conditions", ((Toolbar) viewer.findViewById(R.id.toolbar)).getTitle().toString());
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) viewer.findViewById(R.id.web_container)).getChildAt(0);
        assertEquals("http://www.browser-terms.example/terms.html", shadowOf(page).getLastLoadedUrl());

        terms.findViewById(R.id.enter_mi).performClick();
        // Enter starts the state list, stores India as the country and finishes the terms screen.
        assertEquals(SelectStateActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        assertEquals("India", settings().getChangeCountry());
        assertTrue(terms.isFinishing());
    }

    @Test
    public void aChosenStateSetsCityAndLanguageAndTheNextStartGoesStraightToTheBrowser() {
        SelectStateActivity states = Robolectric.buildActivity(SelectStateActivity.class).setup().get();
        // The network is up before the state is picked.
        network(true);
        tapRow(states, 5);
        states.findViewById(R.id.continueButton).performClick();

        // Row 5 with continue stores Karnataka and Kannada.
        assertEquals("Karnataka", settings().getNewCityName());
        assertEquals("Kannada", settings().getNewLanguageName());
        Intent browser = shadowOf(states).getNextStartedActivity();
        assertEquals(BrowserMainActivity.class.getName(), browser.getComponent().getClassName());
        // The browser intent must carry changeCountry 36; 0 is the default when the extra is
        // missing.
        assertEquals(36, browser.getIntExtra("changeCountry", 0));

        // A second start of the terms screen now goes straight to the browser.
        FirstTimeUsersActivity launcher = Robolectric.buildActivity(FirstTimeUsersActivity.class).setup().get();
        assertEquals(BrowserMainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineShowsTheNoConnectionPanelRetryRecoversAndSkipMeansAllIndiaInEnglish() {
        SelectStateActivity states = Robolectric.buildActivity(SelectStateActivity.class).setup().get();
        network(false);
        states.findViewById(R.id.continueButton).performClick();
        // Offline, continue shows the no-connection panel instead of moving on.
        assertEquals(View.VISIBLE, states.findViewById(R.id.no_connection).getVisibility());

        network(true);
        states.findViewById(R.id.retryButton).performClick();
        // Retry with the network back shows the state list again.
        assertEquals(View.VISIBLE, states.findViewById(R.id.statelist).getVisibility());

        states.findViewById(R.id.skipButton).performClick();
        // Skip stores All India and English, and isFirstTimeUsers reads true afterwards.
        assertEquals("All India", settings().getNewCityName());
        assertEquals("English", settings().getNewLanguageName());
        assertTrue(settings().isFirstTimeUsers());
    }

    @Test
    public void aCountryTapIsKeptOnlyWhileConnected() {
        SelectCountryActivity countries = Robolectric.buildActivity(SelectCountryActivity.class).setup().get();
        network(false);
        tapRow(countries, 2);
        // Offline, the tap leaves the stored position at 0 and shows the no-connection layout.
        assertEquals(0, settings().getCountrySelectedPosition());
        assertEquals(View.VISIBLE, countries.findViewById(R.id.noConnectionLayout).getVisibility());

        network(true);
        countries.findViewById(R.id.retryButton).performClick();
        // The same row, tapped again after retry while connected, is kept.
        tapRow(countries, 2);
        countries.findViewById(R.id.continueButton).performClick();
        // Continue stores "russia" with English and starts the browser.
        assertEquals("russia", settings().getChangeCountry());
        assertEquals("English", settings().getNewLanguageName());
        assertEquals(BrowserMainActivity.class.getName(),
                shadowOf(countries).getNextStartedActivity().getComponent().getClassName());
    }
}
