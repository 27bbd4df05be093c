package com.lorbevel.browser.activity.Sites;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final SitesActivity activity;

    PageChangeListener(SitesActivity activity) {
        this.activity = activity;
    }

    /**
     * On every scroll callback, swiping is enabled while the main toolbar is visible (no selection
     * in progress) and disabled otherwise.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (activity.mainToolbar.getVisibility() == View.VISIBLE) {
            activity.viewPager.setSwipeEnabled(true);
        } else {
            activity.viewPager.setSwipeEnabled(false);
        }
    }

    @Override
    public void onPageSelected(int newPage) {
        // The pager and the tab at the same index are both updated, which keeps them in step.
        activity.viewPager.setCurrentItem(newPage, false);
        activity.tabLayout.getTabAt(newPage).select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
