/*
 * Click handler that makes the tapped view act as the back key by forwarding the click to the
 * activity's onBackPressed.
 */
package com.lorbevel.browser.activity.Download;

import android.view.View;

class BackClickListener implements View.OnClickListener {
  final DownloadsActivity activity;

  BackClickListener(DownloadsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onBackPressed();
  }
}
