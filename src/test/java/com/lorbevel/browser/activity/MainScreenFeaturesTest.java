/*
 * Exercises main-screen features under Robolectric. Each test starts the browser, usually on a
 * page through a VIEW intent in openPage, and drives a feature through its real entry point:
 * typing in the search box, an options item, a dialog row or a WebChromeClient callback fired
 * through the WebView shadow. Answers that would come from the WebView engine or the system, such
 * as find results, script values and permission results, are delivered by hand. Where suggestions
 * are needed, a MockWebServer serves them, and tearDown shuts it down.
 */
package com.lorbevel.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.cache.SettingsStore;
import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.activity.Download.DownloadsActivity;
import com.lorbevel.browser.activity.Settings.ClearDataActivity;
import com.lorbevel.browser.activity.Settings.SettingsActivity;
import com.lorbevel.browser.activity.Sites.SitesActivity;
import com.lorbevel.browser.beans.SuggestionBean;
import com.lorbevel.browser.controller.HistoryManager;
import com.lorbevel.browser.reader.Reader;
import com.lorbevel.browser.view.BrowserTab;
import com.lorbevel.browser.view.SearchView;
import com.micromaxinfo.browser.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Main-screen features: suggestions, find in page, the link menu, reader mode, page prompts, the
 * options menu and bookmarking a page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenFeaturesTest {

    /**
     * Null unless a test starts a server; tearDown shuts it down only when it is set.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.shutdown();
        }
        TestApp.reset();
    }

    private static BrowserMainActivity openPage(String url) {
        return TestApp.startBrowser(new Intent(Intent.ACTION_VIEW, Uri.parse(url))).get();
    }

    /**
     * Always the current normal tab's WebView, so after a new tab opens this returns the new tab's
     * view.
     */
    private static WebView webView(BrowserMainActivity activity) {
        return activity.getNormalTabs().getCurrentTab().getWebView();
    }

    @Test
    public void typingShowsHistoryAndTheEngineSuggestionsAndNothingWhenNothingMatches() throws Exception {
        server = new MockWebServer();
        // The first response carries one engine suggestion and the second carries none, served in
        // the order the two typed queries ask for them.
        server.enqueue(new MockResponse().setBody("<toplevel><CompleteSuggestion><suggestion data=\"example games\"/>"
                + "</CompleteSuggestion></toplevel>"));
        server.enqueue(new MockResponse().setBody("<toplevel></toplevel>"));
        server.start();
        // Points the fetcher's static base URL at the mock server, so the typed text is appended
        // after /complete?q=.
        TestApp.setStatic("app.suggest.GoogleSuggestionFetcher", "baseUrl", server.url("/complete?q=").toString());
        BrowserMainActivity activity = TestApp.startBrowser(null).get();
        // One history entry whose URL contains the typed word, so the first suggestion comes from
        // history.
        HistoryManager.getInstance(activity).addHistory("https://example.org/docs", "Example docs");

        activity.findViewById(R.id.search_bar).performClick();
        SearchView field = activity.findViewById(R.id.search_view);
        ListAdapter suggestions = field.getAdapter();
        field.setText("example");
        // Two items: the history entry first, then the engine's suggestion, as the next assertions
        // check.
        assertTrue(TestApp.await(() -> suggestions.getCount() == 2));
        assertEquals("https://example.org/docs", ((SuggestionBean) suggestions.getItem(0)).getUrl());
        assertEquals("example games", ((SuggestionBean) suggestions.getItem(1)).getTitle());
        // The first recorded request shows the typed word appended to the base URL.
        assertEquals("/complete?q=example", server.takeRequest().getPath());

        field.setText("zzqx");
        // Waiting for the second request first ensures the empty list is the answer to zzqx, not a
        // state left from before the fetch.
        assertTrue(TestApp.await(() -> server.getRequestCount() == 2));
        assertTrue(TestApp.await(() -> suggestions.getCount() == 0));
    }

    @Test
    public void findInPageSearchesTheTabAndSaysWhenNothingMatches() throws Exception {
        BrowserMainActivity activity = openPage("https://example.com/");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_find));
        EditText query = activity.findViewById(R.id.find_query);
        query.setText("kittens");
        // The search runs from the keyboard's search action.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The WebView engine answers the search through the tab's FindListener: no match.
        Field distributor = WebView.class.getDeclaredField("mFindListener");
        // The tab's listener sits inside WebView's private mFindListener object, under its
        // mUserFindListener field, and both are reached by reflection.
        distributor.setAccessible(true);
        Object listeners = distributor.get(webView(activity));
        Field user = listeners.getClass().getDeclaredField("mUserFindListener");
        user.setAccessible(true);
        ((WebView.FindListener) user.get(listeners)).onFindResultReceived(0, 0, true);
        assertEquals("No Matches Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkMenuOpensInANewTabCopiesAndShares() throws Exception {
        BrowserMainActivity activity = openPage("https://example.com/");
        BrowserTab tab = activity.getNormalTabs().getCurrentTab();
        // The link menu belongs to the tab's private linkActionHandler, read by reflection.
        Field handler = BrowserTab.class.getDeclaredField("linkActionHandler");
        handler.setAccessible(true);
        com.lorbevel.browser.activity.dialog.DialogManager menu =
                (com.lorbevel.browser.activity.dialog.DialogManager) handler.get(tab);

        menu.showLinkMenu(activity, "https://example.com/linked");
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Row 0 opens the link in a new tab, raising the tab count from 1 to 2.
        shadowOf(rows).performItemClick(0);
        TestApp.idle();
        assertEquals(2, activity.getNormalTabs().getTabCount());

        // The menu is shown anew for each row, so each click acts on a fresh dialog.
        menu.showLinkMenu(activity, "https://example.com/linked");
        rows = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Row 2 copies the link to the clipboard and confirms with a toast.
        shadowOf(rows).performItemClick(2);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/linked", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to Clipboard", ShadowToast.getTextOfLatestToast());

        menu.showLinkMenu(activity, "https://example.com/linked");
        rows = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Row 3 shares the link through a chooser with the URL as its text.
        shadowOf(rows).performItemClick(3);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://example.com/linked",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void readerModeOpensTheExtractedText() {
        BrowserMainActivity activity = openPage("https://example.com/story");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_reader));
        // Reader mode runs a script in the page, and the test answers its callback by hand.
        android.webkit.ValueCallback<String> script = shadowOf(webView(activity)).getLastEvaluatedJavascriptCallback();
        // As evaluateJavascript delivers it, the value is a JSON string literal with escaped
        // quotes, holding a header div and a page div.
        script.onReceiveValue("\"<div class=\\\"BSB_header\\\">Story</div><div class=\\\"BSB_page\\\"><p>Once</p></div>\"");
        // The reader starts only after the value has been processed, so the test waits for the
        // start.
        assertTrue(TestApp.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(Reader.class.getName(), reader.getComponent().getClassName());
        // The HTML passed on begins with a style block and ends with the page's content, so the
        // extracted markup is wrapped rather than replaced.
        assertTrue(reader.getStringExtra("webview_data").startsWith("<style>"));
        assertTrue(reader.getStringExtra("webview_data").endsWith("<p>Once</p></div>"));
    }

    @Test
    public void locationPromptAsksOnceAndRemembersTheAnswerAndADenialAnswersNo() {
        BrowserMainActivity activity = openPage("https://maps.example.com/");
        shadowOf((android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // Records the origin, allow and retain values the page's callback receives.
        final Object[] answer = new Object[3];
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> {
            answer[0] = origin;
            answer[1] = allow;
            answer[2] = retain;
        };
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        shadowOf(webView(activity)).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://maps.example.com", callback);
        // Both location permissions are denied, and the page is answered with allow false.
        activity.onRequestPermissionsResult(997, location, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("https://maps.example.com", answer[0]);
        assertEquals(false, answer[1]);

        shadowOf(webView(activity)).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://maps.example.com", callback);
        // This time both are granted, so the screen asks in a dialog. Its positive button answers
        // allow true with retain true, which keeps the answer.
        activity.onRequestPermissionsResult(997, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals("https://maps.example.com", answer[0]);
        assertEquals(true, answer[1]);
        assertEquals(true, answer[2]);
    }

    @Test
    public void aRefusedFileChooserAnswersThePageWithNoFiles() {
        BrowserMainActivity activity = openPage("https://example.com/upload");
        final boolean[] answered = new boolean[1];
        android.webkit.ValueCallback<Uri[]> files = new android.webkit.ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                // Set true only when the page is answered with null, meaning no files.
                answered[0] = value == null;
            }
        };
        shadowOf(webView(activity)).getWebChromeClient().onShowFileChooser(webView(activity), files, null);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        int denied = PackageManager.PERMISSION_DENIED;
        // All three permissions denied ends the chooser, and the page receives its null answer.
        activity.onRequestPermissionsResult(1005, storage, new int[]{denied, denied, denied});
        assertTrue(answered[0]);
    }

    @Test
    public void optionsMenuItemsOpenTheirScreens() {
        BrowserMainActivity activity = openPage("https://example.com/shared");
        // Each row pairs a menu view id with the expected target: an activity class name, or the
        // chooser action for share, whose intent has no component.
        Object[][] items = {
                {R.id.slider_settings, SettingsActivity.class.getName()},
                {R.id.slider_bookmarks, SitesActivity.class.getName()},
                {R.id.slider_history, SitesActivity.class.getName()},
                {R.id.slider_download, DownloadsActivity.class.getName()},
                {R.id.slider_clear_data, ClearDataActivity.class.getName()},
                {R.id.action_share, Intent.ACTION_CHOOSER}};
        for (Object[] item : items) {
            // The bottom menu is opened again before every item, so each item is clicked on a
            // freshly shown menu.
            activity.findViewById(R.id.bottom_menu).performClick();
            TestApp.idle();
            activity.findViewById((Integer) item[0]).performClick();
            // Runs main-looper work posted with a delay of up to 200 ms before reading the started
            // intent.
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent started = shadowOf(activity).getNextStartedActivity();
            String target = started.getComponent() == null ? started.getAction() : started.getComponent().getClassName();
            assertEquals(item[1], target);
            // History shares SitesActivity with bookmarks, so it is also checked for a FragmentPos
            // of 1.
            if (item[0].equals(R.id.slider_history)) {
                assertEquals(1, started.getIntExtra("FragmentPos", -1));
            }
        }
    }

    @Test
    public void powerSavingLowersTheBrightnessOrAsksForThePermission() {
        BrowserMainActivity activity = openPage("https://example.com/");
        // Starts from a known brightness of 128 so that its saved copy can be checked.
        Settings.System.putInt(activity.getContentResolver(), "screen_brightness", 128);

        android.app.AppOpsManager appOps = (android.app.AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // Write-settings access is refused, so the item must send the user to the system's
        // write-settings screen instead of changing brightness.
        shadowOf(appOps).setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(),
                activity.getPackageName(), android.app.AppOpsManager.MODE_ERRORED);
        activity.findViewById(R.id.bottom_menu).performClick();
        TestApp.idle();
        activity.findViewById(R.id.slider_power_saving).performClick();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(appOps).setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(),
                activity.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        activity.findViewById(R.id.slider_power_saving).performClick();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Brightness drops to 20, power-save mode turns on, and the earlier 128 is kept in
        // settings.
        assertEquals(20, Settings.System.getInt(activity.getContentResolver(), "screen_brightness", 0));
        assertTrue(SettingsStore.getInstance(activity).isPowerSaveMode());
        assertEquals(128, SettingsStore.getInstance(activity).getSystemBrightness());
    }

    @Test
    public void aPageThatIsStillLoadingCannotBeBookmarked() {
        // The page is still loading when the bookmark item is chosen, so the item refuses with a
        // toast and saves nothing.
        BrowserMainActivity activity = openPage("https://example.com/slow");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_bookmark));
        assertEquals("Bookmark not supported on this page", ShadowToast.getTextOfLatestToast());
        assertFalse(com.lorbevel.browser.controller.BookmarkManager.getInstance(activity).containsUrl("https://example.com/slow"));
    }
}
