/*
 * Hosts a two-tab screen, Bookmarks and History, in which a TabLayout and a swipeable pager are
 * kept in step. A main toolbar and a select-all toolbar take turns being visible. Back while the
 * main toolbar is hidden restores the main toolbar, the tabs and swiping, and re-sets the pager
 * adapter. Otherwise back hides the edit holder and falls through to the default handling. As the
 * edit callback, the activity opens a bookmark edit fragment in a holder over the pager. Once the
 * bookmark is saved, it writes the change to the bookmark manager and to the visible list.
 */
package com.lorbevel.browser.activity.Sites;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppUtils;
import com.lorbevel.browser.activity.ThemableBrowserActivity;
import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.controller.BookmarkManager;
import com.lorbevel.browser.view.CustomViewPager;
import com.google.android.material.tabs.TabLayout;
import com.micromaxinfo.browser.R;

import java.util.ArrayList;
import java.util.List;

public class SitesActivity extends ThemableBrowserActivity implements TabLayout.OnTabSelectedListener, BookmarkEditFragment.EditCallback {

    private LinearLayout backButton;
    TabLayout tabLayout;
    CustomViewPager viewPager;
    private SitesPagerAdapter pagerAdapter;
    private BookmarkEditFragment editFragment;
    Toolbar mainToolbar;
    Toolbar selectAllToolbar;

    @Override
    public void onBackPressed() {
        if (mainToolbar.isShown()) {
            // Back pops an open edit fragment first, so its holder is hidden with it.
            findViewById(R.id.fragment_holder).setVisibility(View.GONE);
            super.onBackPressed();
        } else {
            // Leaving select-all mode brings back the main toolbar, the tabs and swiping, re-sets
            // the pager adapter, and shows the first page's menu again.
            selectAllToolbar.setVisibility(View.GONE);
            mainToolbar.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setSwipeEnabled(true);
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.firstFragment.setMenuVisibility(true);
            pagerAdapter.notifyDataSetChanged();
            // Re-selects the current tab and moves the pager to it, because re-setting the adapter
            // sends the pager back to page 0. Only positions 0 and 1 exist.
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
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sites);
        List<String> lstAction = new ArrayList<String>();
        mainToolbar = findViewById(R.id.toolbar);
        selectAllToolbar = findViewById(R.id.select_all);
        setSupportActionBar(mainToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        backButton = (LinearLayout) mainToolbar.findViewById(R.id.sites_back_button);
        // The toolbar's own back view takes the place of the home-as-up arrow that is turned off
        // above.
        backButton.setOnClickListener(new BackClickListener(SitesActivity.this));

        tabLayout = findViewById(R.id.tab_layout);

        AppUtils.checkThemeSupport();
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.micromax_orange));
        tabLayout.setTabTextColors(getResources().getColor(R.color.incognito_grey), getResources().getColor(R.color.micromax_orange));
        tabLayout.addTab(tabLayout.newTab().setText("BookMarks"));
        tabLayout.addTab(tabLayout.newTab().setText("History"));
        tabLayout.setTabGravity(0);

        // The starting tab comes from the "FragmentPos" extra. It is 0 when there are no extras or
        // the key is missing, and 1 opens on History.
        int position = 0;
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            position = bundle.getInt("FragmentPos");
        }
        tabLayout.getTabAt(position).select();

        viewPager = findViewById(R.id.vpPager);
        // With only two pages, a limit of 2 keeps both pages alive while swiping between them.
        viewPager.setOffscreenPageLimit(2);
        // The pager adapter is sized from the tab count, which is 2 here.
        pagerAdapter = new SitesPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new PageChangeListener(SitesActivity.this));
        // Tab taps move the pager through onTabSelected, and the page listener registered above
        // receives the pager's page changes.
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btn_cancel:
                // Cancel pops the edit fragment, hides its holder and then runs the back logic
                // above.
                getSupportFragmentManager().popBackStack();
                findViewById(R.id.fragment_holder).setVisibility(View.GONE);
                onBackPressed();
                break;
            case R.id.btn_save:
                // editFragment is the fragment most recently opened by onBookmarkAdded.
                editFragment.saveBookmark();
                onBackPressed();
                break;
        }

        // Returning false for every item, including these, lets the event also reach the
        // fragments' own menu handlers.
        return false;
    }

    @Override
    public void onBookmarkAdded(BookMarkBean bookmarkBean) {
        // The holder is made visible before the transaction so the edit fragment appears over the
        // pager. addToBackStack lets back or cancel pop it.
        findViewById(R.id.fragment_holder).setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Add fragment to hold bookmark edit
        editFragment = new BookmarkEditFragment();
        editFragment.setBookmark(bookmarkBean);
        editFragment.setHasOptionsMenu(true);
        transaction.replace(R.id.fragment_holder, editFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBookmarkSaved(BookMarkBean bookmarkBean) {
        // The change is stored first. It is then copied into the current page's adapter only if
        // that page is the bookmark list.
        BookmarkManager.getInstance(SitesActivity.this).updateBookmark(bookmarkBean);
        Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof BookmarkFragment)
            ((BookmarkFragment)fragment).adapter.updateBookmark(bookmarkBean);
        getSupportFragmentManager().popBackStack();
        findViewById(R.id.fragment_holder).setVisibility(View.GONE);
        Toast.makeText(SitesActivity.this, "one item updated.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A tab tap moves the pager to the page with the same index.
        viewPager.setCurrentItem(tab.getPosition());
    }
}
