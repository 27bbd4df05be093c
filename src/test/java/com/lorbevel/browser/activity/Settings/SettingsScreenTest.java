/*
 * Robolectric tests of the settings screen check that each control writes SettingsStore and also
 * updates what the screen shows. They cover toggles and their icons, the search-engine and
 * text-size dialogs, and the debug page unlocked from the about page. One test starts the browser
 * to see the stored text size and the full-screen choice applied to the current tab's WebView. A
 * fresh SettingsActivity is built and idled before each test, and TestApp resets state after it.
 */
package com.lorbevel.browser.activity.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.cache.SettingsStore;
import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.micromaxinfo.browser.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen, its about page and its hidden debug page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private SettingsActivity activity;
    private SettingsStore settings;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        settings = SettingsStore.getInstance(activity);
    }

    @After
    public void tearDown() {
        TestApp.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog pick(int row) {
        // Checks a list row in the latest dialog and confirms it with the positive button. The
        // returned dialog lets a caller check that it was dismissed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null view is passed, and the row number serves as both position and id.
        dialog.getListView().performItemClick(null, row, row);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    /**
     * Returns the drawable resource id the ImageView was created from, as recorded by its shadow.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aToggleChangesItsIconAndStoredValueTogether() {
        // The toggle starts off, so one click must turn on both the stored value and the icon.
        assertFalse(settings.isHideUrlDisabled());
        activity.findViewById(R.id.fullScreenImage).performClick();
        assertTrue(settings.isHideUrlDisabled());
        assertEquals(R.drawable.mic_new_toggle_on, icon(R.id.fullScreenImage));

        activity.findViewById(R.id.restoreTabImage).performClick();
        // The starting value of restore is not fixed here, so the check only ties the icon to the
        // value the click left: the off icon appears exactly when the setting is false.
        assertEquals(!settings.isRestoreClosed(), icon(R.id.restoreTabImage) == R.drawable.ic_new_toggle_off);
    }

    @Test
    public void searchEngineChoiceIsStoredAndShown() {
        activity.findViewById(R.id.searchEngineContainer).performClick();
        // Row 2 must close the dialog, be stored as 2 and be shown as Bing.
        assertFalse(pick(2).isShowing());
        assertEquals(2, settings.getSearch());
        assertEquals("Bing", ((TextView) activity.findViewById(R.id.textViewSearchDefault)).getText().toString());
    }

    @Test
    public void textSizeIsStoredFromTheSliderOrReset() {
        activity.findViewById(R.id.textSizeContainer).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.text_size_seekbar)).setProgress(70);
        dialog.findViewById(R.id.seekok).performClick();
        assertEquals(120, settings.getTextSize());

        // The default button of the same dialog overwrites the size stored just before.
        dialog.findViewById(R.id.seekdefault).performClick();
        assertEquals(100, settings.getTextSize());
    }

    @Test
    public void theChosenTextSizeAndFullScreenReachTheBrowsersPages() {
        activity.findViewById(R.id.textSizeContainer).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.text_size_seekbar)).setProgress(70);
        dialog.findViewById(R.id.seekok).performClick();
        activity.findViewById(R.id.fullScreenImage).performClick();

        // The browser starts after both settings are written, so its tab is expected to read them.
        BrowserMainActivity browser = TestApp.startBrowser(null).get();
        // Advances the paused main looper by one second so delayed tab setup runs before the
        // WebView is read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        WebView page = browser.getNormalTabs().getCurrentTab().getWebView();
        assertEquals(120, page.getSettings().getTextZoom());
        // After the fullScreenImage toggle, the page's top margin is expected to be zero.
        assertEquals(0, ((FrameLayout.LayoutParams) page.getLayoutParams()).topMargin);
    }

    @Test
    public void fiveLogoTapsUnlockDebugWhoseDialogsStoreTheirOwnChoice() {
        activity.findViewById(R.id.aboutContainer).performClick();
        idle();
        assertEquals("Version No:3.0.9.309", ((TextView) activity.findViewById(R.id.versionNo)).getText().toString());
        // Five logo taps are expected to turn on the debug setting.
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.blueSkyLogo).performClick();
        }
        // Six seconds of looper time let delayed work from the taps run before the flag is read.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertTrue(settings.isDebugSettings());

        activity.findViewById(R.id.debugContainer).performClick();
        idle();
        // Server row 0 is stored as 0 and shown as Development.
        activity.findViewById(R.id.selectserverlayout).performClick();
        pick(0);
        assertEquals(0, settings.getServerChoose());
        assertEquals("Development", ((TextView) activity.findViewById(R.id.selectedserver)).getText().toString());

        activity.findViewById(R.id.userAgentContainer).performClick();
        pick(1);
        // User-agent row 1 is stored as 2, so stored values are not list positions. The server
        // choice stays 0, which shows each dialog writes only its own key.
        assertEquals(2, settings.getAgentChoose());
        assertEquals(0, settings.getServerChoose());
        assertEquals("Desktop", ((TextView) activity.findViewById(R.id.textViewDefault)).getText().toString());
    }
}
