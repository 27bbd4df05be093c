package com.lorbevel.browser.activity.Download;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.g_2;
import androidx.fragment.app.m;

public class DownloadsPagerAdapter extends m {
  int tabCount;

  public DownloadsPagerAdapter(g_2 fragmentManager, int size) {
    super(fragmentManager);
    tabCount = size;
  }

  @Override
  public Fragment a(int position) {
    Fragment fragment;
      // Only positions 0 and 1 have pages, and any other position returns null. The tabCount
      // passed in must therefore not exceed 2.
      switch (position){
          case 1:
              fragment = new AdData();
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
  public int a() {
    return tabCount;
  }
}
