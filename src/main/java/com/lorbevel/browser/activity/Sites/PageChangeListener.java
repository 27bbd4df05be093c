package com.lorbevel.browser.activity.Sites;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.i {
    final SitesActivity activity;

    PageChangeListener(SitesActivity activity) {
        this.activity = activity;
    }

    /**
     * On every scroll callback, the pager gets true while the selection bar is visible and false
     * otherwise.
     */
    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
        if (activity.selectionBar.getVisibility() == View.VISIBLE) {
            activity.viewPager.a(true);
        } else {
            activity.viewPager.a(false);
        }
    }

    @Override
    public void b(int newPage) {
        // The pager and the tab at the same index are both updated, which keeps them in step.
        activity.viewPager.a(newPage, false);
        activity.tabLayout.a(newPage).g();
    }

    @Override
    public void a(int state) {
    }
}
