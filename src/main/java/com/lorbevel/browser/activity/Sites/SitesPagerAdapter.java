/*
 * Supplies the sites pager's fragments: position 0 gives the bookmark fragment and 1 the history
 * fragment, each created on first request and reused afterwards. The page count comes from the
 * constructor, and positions other than 0 and 1 return null.
 */
package com.lorbevel.browser.activity.Sites;

import androidx.fragment.app.Fragment;

public class SitesPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    /**
     * Only positions 0 and 1 have fragments, so a count above 2 yields null pages.
     */
    int pageCount;
    Fragment firstFragment;
    Fragment secondFragment;

    public SitesPagerAdapter(androidx.fragment.app.FragmentManager fm, int pageCount) {

        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (firstFragment == null)
                    firstFragment = new BookmarkFragment();
                return firstFragment;
            case 1:
                if (secondFragment == null)
                    secondFragment = new HistoryFragment();
                return secondFragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
