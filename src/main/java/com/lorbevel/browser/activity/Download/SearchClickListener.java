/*
 * Starts a search from the dialog's text. It sets the shared busy flag, opens the main browser
 * activity with the text as SearchKey and a new-tab flag, hides the keyboard, dismisses the dialog
 * and finishes this activity.
 */
package com.lorbevel.browser.activity.Download;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lorbevel.browser.activity.BrowserMainActivity;
import app.config.AppFlags;

class SearchClickListener implements View.OnClickListener {
  final DownloadsActivity activity;
  final EditText searchInput;
  final Dialog dialog;

  SearchClickListener(DownloadsActivity activity, EditText searchInput, Dialog dialog) {
    this.activity = activity;
    this.searchInput = searchInput;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    AppFlags.busy = true;
    // An empty field still launches the browser, with an empty SearchKey.
    String searchKey = searchInput.getText().toString();
    Intent intent = new Intent(activity, BrowserMainActivity.class);
    intent.putExtra("OpenNewTab", true);
    intent.putExtra("SearchKey", searchKey);
    activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    activity.startActivity(intent);
    dialog.dismiss();
    activity.finish();
  }
}
