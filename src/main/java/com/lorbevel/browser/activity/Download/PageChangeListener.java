package com.lorbevel.browser.activity.Download;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.i {
  final DownloadsActivity activity;

  PageChangeListener(DownloadsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void a(int position, float positionOffset, int positionOffsetPixels) {
    // 0 equals View.VISIBLE, so the pager gets true only while the toolbar is shown and false
    // otherwise.
    if (activity.toolbar.getVisibility() == 0) {
      activity.viewPager.a(true);
    } else {
      activity.viewPager.a(false);
    }

  }

  @Override
  public void b(int position) {
    activity.viewPager.a(position, false);
    activity.tabLayout.a(position).g();
  }

  @Override
  public void a(int state) {
  }
}
