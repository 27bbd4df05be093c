/*
 * Click handler that hides the soft keyboard for the clicked view's window, using the activity's
 * input method manager, and then dismisses the given dialog.
 */
package com.lorbevel.browser.activity.Download;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
  final DownloadsActivity activity;
  final Dialog dialog;

  DismissDialogClickListener(DownloadsActivity activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    dialog.dismiss();
  }
}
