/*
 * Base activity that applies the saved theme and restarts itself when the theme or tab-layout
 * setting changes. onCreate injects dependencies when the app component exists, records the theme
 * and tabs-in-drawer values, and sets a dark or black theme before super.onCreate. onResume
 * compares the current settings with those recorded values. Subclasses get onWindowReady as a hook
 * that runs each time the window gains focus.
 */
package com.lorbevel.browser.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lorbevel.browser.app.BrowserApplication;
import com.micromaxinfo.browser.R;
import app.cache.SettingsStore;
import app.util.AppUtils;
import di.core.ComponentHolder;

public abstract class ThemableBrowserActivity extends AppCompatActivity {

    SettingsStore settings;
    private int themeAtCreate;
    private boolean layoutAtCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (BrowserApplication.getAppComponent() != null) {
            ComponentHolder.getInstance().inject(this);
        }
        settings = SettingsStore.getInstance(this);
        themeAtCreate = settings.getTheme();
        settings.getActionBarColor();
        layoutAtCreate = settings.isShowTabsInDrawer(!isLargeScreen());

        AppUtils.isBrandedBuild();
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));

        // 1 selects the dark theme and 2 the black one; any other value keeps the manifest theme.
        // setTheme must run before super.onCreate creates the views, which is why super is called
        // last.
        if (themeAtCreate == 1) {
            setTheme(R.style.Theme_DarkTheme);
        } else if (themeAtCreate == 2) {
            setTheme(R.style.Theme_BlackTheme);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final int theme = settings.getTheme();
        boolean layout = settings.isShowTabsInDrawer(!isLargeScreen());
        // A change to either value recreates the activity through a new plain intent, so extras of
        // the launching intent are not carried over.
        if (theme != themeAtCreate || (layoutAtCreate != layout)) {
            // Restart the activity to apply the new theme or layout
            finish();
            startActivity(new Intent(this, getClass()));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fires on every focus gain, for example after a dialog closes, so onWindowReady may run
        // more than once.
        if (hasFocus)
            onWindowReady();
    }

    void onWindowReady() {
    }

    boolean isLargeScreen() {
        Configuration config = getResources().getConfiguration();
        // Masks out the size bits of screenLayout. Only XLARGE counts, so a LARGE screen returns
        // false.
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
