/*
 * Supplies the download tabs to a ViewPager: position 0 creates the in-progress list fragment and
 * position 1 the completed list. The page count comes from the constructor, and any position other
 * than 0 or 1 returns null.
 */
package com.lorbevel.browser.activity.Download;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class DownloadsPagerAdapter extends FragmentPagerAdapter {
  int tabCount;

  public DownloadsPagerAdapter(FragmentManager fragmentManager, int size) {
    super(fragmentManager);
    tabCount = size;
  }

  @Override
  public Fragment getItem(int position) {
    Fragment fragment;
      switch (position){
          case 1:
              fragment = new CompletedDownloadFragment();
              break;
          case 0:
              fragment = new DownloadingFragment();
              break;
          default:
              fragment = null;
              break;
      }

      return fragment;
  }

  @Override
  public int getCount() {
    return tabCount;
  }
}
