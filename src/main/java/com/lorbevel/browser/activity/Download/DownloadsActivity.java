/*
 * Downloads screen with two tabs, "Downloading" at index 0 and "Downloaded" at 1, over a pager
 * whose page indexes match the tabs. Selecting a tab moves the pager through onTabSelected, and
 * page changes are reported to PageChangeListener. A floating button opens a dialog for typing a
 * URL. When the main toolbar is hidden, the select_all toolbar is in use, and Back restores the
 * toolbar, the tabs, swiping and the adapter instead of closing. The "open_downloading" intent
 * extra picks the starting tab.
 */
package com.lorbevel.browser.activity.Download;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;

import com.lorbevel.browser.activity.ThemableBrowserActivity;
import com.lorbevel.browser.activity.dialog.DialogHelper;
import com.lorbevel.browser.view.CustomViewPager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.micromaxinfo.browser.R;

public class DownloadsActivity extends ThemableBrowserActivity implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position is used directly as the page index, since the adapter is built from the
        // same two tabs.
        viewPager.setCurrentItem(tab.getPosition());
    }

    Toolbar toolbar;
    private Toolbar selectAllToolbar;
    TabLayout tabLayout;
    CustomViewPager viewPager;
    private LinearLayout backButtonLayout;

    private DownloadsPagerAdapter pagerAdapter;
    InputMethodManager inputMethodManager;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu item unhandled by this screen.
        return false;
    }

    @Override
    public void onBackPressed() {
        // A hidden main toolbar marks the select-all state, which this branch undoes instead of
        // leaving the screen.
        if (!toolbar.isShown()) {

            selectAllToolbar.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setSwipeEnabled(true);
            // Setting the adapter again rebuilds the pages, so the switch below puts the pager
            // back on the selected tab.
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();

            // Only positions 0 and 1 exist; any other value, such as -1 with no selection, leaves
            // the pager where the adapter put it.
            switch (tabLayout.getSelectedTabPosition()) {
                case 0:
                    tabLayout.getTabAt(0).select();
                    viewPager.setCurrentItem(0);
                    break;
                case 1:
                    tabLayout.getTabAt(1).select();
                    viewPager.setCurrentItem(1);
                    break;
            }


        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle audioManager) {
        super.onCreate(audioManager);
        setContentView(R.layout.downloads_activity);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        FloatingActionButton enterURL = findViewById(R.id.fab);

        enterURL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // show keyboard for open url option
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                Dialog dialog = new Dialog(DownloadsActivity.this);

                View dialogView = getLayoutInflater().inflate(R.layout.download_open_url_popup, null);
                dialog.setContentView(dialogView);

                TextView confirmButton = dialogView.findViewById(R.id.confirm_button);
                TextView cancelButton = dialogView.findViewById(R.id.cancel_popup);
                EditText enterURL = dialogView.findViewById(R.id.enter_url);
                // The keyboard action and the confirm button share the same field and dialog, so
                // either path runs the same search.
                enterURL.setOnEditorActionListener(new SearchEditorActionListener(DownloadsActivity.this, enterURL, dialog));
                confirmButton.setOnClickListener(new SearchClickListener(DownloadsActivity.this, enterURL, dialog));
                cancelButton.setOnClickListener(new DismissDialogClickListener(DownloadsActivity.this, dialog));

                // The dialog is only shown when it has a window. The transparent background lets
                // the popup layout's own shape show, and its width is fitted to the screen.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    DialogHelper.fitDialogWidth(DownloadsActivity.this, dialog);
                    dialog.show();
                }
            }
        });

        tabLayout = findViewById(R.id.tab_layout);
        toolbar = findViewById(R.id.toolbar);
        selectAllToolbar = findViewById(R.id.select_all);
        setSupportActionBar(toolbar);

        // The action bar is non-null here because setSupportActionBar was just called with the
        // toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        backButtonLayout = toolbar.findViewById(R.id.download_back_button);

        backButtonLayout.setOnClickListener(new BackClickListener(this));



        AppUtils.onDownloadsScreenCreated();

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.micromax_orange));
        tabLayout.setTabTextColors(getResources().getColor(R.color.incognito_grey), getResources().getColor(R.color.micromax_orange));
        TabLayout.Tab tabLayoutOne = tabLayout.newTab();
        tabLayoutOne.setText("Downloading");
        tabLayout.addTab(tabLayoutOne);
        TabLayout.Tab tabLayoutTwo = tabLayout.newTab();
        tabLayoutTwo.setText("Downloaded");
        tabLayout.addTab(tabLayoutTwo);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Defaults to false, which opens on the "Downloaded" tab.
        boolean openDownloadingFlag = getIntent().getBooleanExtra("open_downloading", false);

        viewPager = findViewById(R.id.vpPager);
        // With only two pages, a limit of 2 keeps both pages alive while the user switches.
        viewPager.setOffscreenPageLimit(2);

        // The tab count (2) is passed so the adapter builds one page per tab.
        pagerAdapter = new DownloadsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);

        if (openDownloadingFlag) {
            tabLayout.getTabAt(0).select();
            viewPager.setCurrentItem(0);
        } else {
            tabLayout.getTabAt(1).select();
            viewPager.setCurrentItem(1);
        }

        // The listeners are attached after the initial selection, so picking the starting tab does
        // not call onTabSelected.
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

}
