/*
 * Keeps the main activity's search bar and toolbar in step with the view pager. Any scroll event
 * or scroll-state change clears the search text. Selecting a page first syncs the tab strip; for
 * pages 0 and 2 it then resets the hint, icons and toolbar actions and logs a screen event. After
 * that it swaps in a new TextWatcher that toggles the delete and voice icons and filters the apps
 * list, and a key listener that runs an Enter search for the services or home fragment. All state
 * lives on the activity, except the current watcher, which is held here so it can be removed.
 */
package com.lorbevel.browser.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.analytics.FirebaseEvents;

import com.lorbevel.browser.activity.QuickAccess.HomeFragment;
import com.lorbevel.browser.activity.QuickAccess.QuickServicesFragment;
import com.lorbevel.browser.activity.QuickAccess.TopAppsFragment;
import com.micromaxinfo.browser.R;

class MainPagerListener implements ViewPager.OnPageChangeListener {

    final BrowserMainActivity activity;

    /**
     * The watcher installed by the last onPageSelected call. It is kept so the next call can
     * remove it before adding a new one, which leaves only one watcher from this class on the
     * search view.
     */
    private TextWatcher searchWatcher;

    MainPagerListener(BrowserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        activity.clearSearchText();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called repeatedly while a drag is under way, so the search text is cleared on every
        // scroll update, not just once per swipe.
        activity.clearSearchText();
    }

    @Override
    public void onPageSelected(int position) {
        // Selects the matching tab so the tab strip follows swipes. getTabAt returns null for a
        // position with no tab, and that would throw here.
        activity.tabLayout.getTabAt(position).select();

        // Pages 0 and 2 get the same toolbar setup. They differ only in the logged label and in
        // page 2 also clearing isFromPush. Any other position leaves the toolbar as the previous
        // page set it.
        if (position == 0) {
            activity.searchView.setHint(activity.getString(R.string.url_search_url));
            activity.urlRefreshIcon.setVisibility(View.INVISIBLE);
            activity.urlDeleteIcon.setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.icon_switch).setVisibility(View.GONE);
            activity.findViewById(R.id.action_campaign).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.back_view).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.action_notification).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.text_sort).setVisibility(View.GONE);
            activity.findViewById(R.id.switch_view).setVisibility(View.GONE);
            FirebaseEvents.logSelectContent(-1, "Browser", "Screen_Landing");
            activity.clearSearchText();
            // In both branches the previous watcher is still attached here. This empty text
            // therefore reaches it: when the field held text, start 0 < before n, so it refilters
            // the apps list with an empty query before being swapped out below.
            activity.searchView.setText("");
        } else if (position == 2) {
            activity.searchView.setHint(activity.getString(R.string.url_search_url));
            activity.urlRefreshIcon.setVisibility(View.INVISIBLE);
            activity.urlDeleteIcon.setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.icon_switch).setVisibility(View.GONE);
            activity.findViewById(R.id.action_notification).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.action_campaign).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.text_sort).setVisibility(View.GONE);
            activity.findViewById(R.id.switch_view).setVisibility(View.GONE);
            activity.findViewById(R.id.back_view).setVisibility(View.VISIBLE);
            FirebaseEvents.logSelectContent( -1, "Services", "Screen_Landing");
            activity.clearSearchText();
            activity.searchView.setText("");
            activity.isFromPush = false;
        }
        // Removing the previous watcher first stops watchers from piling up, one per page
        // selection, each repeating the icon toggling and filtering.
        if (searchWatcher != null)
            activity.searchView.removeTextChangedListener(searchWatcher);
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The fragment is looked up on each text change rather than captured, so the
                // watcher acts on whatever page is current at that moment.
                Fragment fragment = activity.pagerAdapter.getCurrentFragment();

                // Empty text shows the voice icon and hides delete (GONE, not the INVISIBLE used
                // on page select); any text does the reverse.
                if (s.length() == 0) {
                    activity.urlDeleteIcon.setVisibility(View.GONE);
                    activity.urlVoiceIcon.setVisibility(View.VISIBLE);
                } else {
                    activity.urlDeleteIcon.setVisibility(View.VISIBLE);
                    activity.urlVoiceIcon.setVisibility(View.GONE);

                }

                if (fragment instanceof TopAppsFragment) {
                    TopAppsFragment appsFragment = (TopAppsFragment) fragment;
                    String query = s.toString();

                    // Filters on any non-empty query, and on an empty one only when characters
                    // were removed. Deleting the last letter of "a" gives start 0, before 1, so
                    // filterApps("") restores the list. Setting empty text over empty text gives
                    // start 0, before 0 and skips filtering.
                    if (!query.isEmpty() || start < before)
                        appsFragment.filterApps(query);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        activity.searchView.addTextChangedListener(searchWatcher);
        // A view holds a single OnKeyListener, so this replaces the one set on the previous
        // selection instead of adding another.
        activity.searchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                Fragment fragment = activity.pagerAdapter.getCurrentFragment();
                if (fragment instanceof QuickServicesFragment) {
                    // Only the Enter key's ACTION_DOWN is consumed. Its ACTION_UP and all other
                    // keys fall through to the false return, so the field still handles typing.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                        activity.hideKeyboard();
                        activity.performServiceSearch(activity.searchView.getText().toString());
                        FirebaseEvents.logSelectContent(-1, "Scandid_Search", "Services");
                        // After the search, the current tab is fetched afresh and reloaded if
                        // there is one; a null tab just skips the reload.
                        activity.currentTab = activity.getActiveTabs().getCurrentTab();
                        if (activity.currentTab != null)
                            activity.currentTab.reload();
                        return true;
                    }
                } else if (fragment instanceof HomeFragment) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                        activity.hideKeyboard();
                        // The home path turns voice search off in settings before the typed
                        // search; the services path leaves that setting alone.
                        activity.settings.setVoiceSearchEnabled(false);
                        activity.performSearch(activity.searchView.getText().toString());
                        FirebaseEvents.logSelectContent(-1, "Scandid_Search", "Services");
                        activity.currentTab = activity.getActiveTabs().getCurrentTab();
                        if (activity.currentTab != null)
                            activity.currentTab.reload();
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
