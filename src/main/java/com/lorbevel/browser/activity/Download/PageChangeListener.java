/*
 * Keeps the activity's ViewPager and TabLayout in step: while scrolling, swiping stays enabled
 * only when the toolbar is visible, and selecting a page also selects the tab at the same
 * position.
 */
package com.lorbevel.browser.activity.Download;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
  final DownloadsActivity activity;

  PageChangeListener(DownloadsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // 0 is View.VISIBLE, so a hidden or gone toolbar turns swiping off.
    if (activity.toolbar.getVisibility() == 0) {
      activity.viewPager.setSwipeEnabled(true);
    } else {
      activity.viewPager.setSwipeEnabled(false);
    }

  }

  @Override
  public void onPageSelected(int position) {
    activity.viewPager.setCurrentItem(position, false);
    activity.tabLayout.getTabAt(position).select();
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}
