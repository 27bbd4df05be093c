/*
 * Runs the same search launch as the search button when the keyboard submits, by an Enter key
 * event or by the Done or Go action.
 */
package com.lorbevel.browser.activity.Download;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import app.config.AppFlags;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
  final DownloadsActivity activity;
  final EditText searchInput;
  final Dialog dialog;

  SearchEditorActionListener(DownloadsActivity activity, EditText searchInput, Dialog dialog) {
    this.activity = activity;
    this.searchInput = searchInput;
    this.dialog = dialog;
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    // && binds tighter than ||, so the test reads (non-null Enter event) or Done or Go; for
    // example, IME_ACTION_SEARCH with a null event does nothing.
    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE ||
      actionId == EditorInfo.IME_ACTION_GO) {
        AppFlags.busy = true;
        String searchKey = searchInput.getText().toString();
        Intent intent = new Intent(activity, BrowserMainActivity.class);
        intent.putExtra("OpenNewTab", true);
        intent.putExtra("SearchKey", searchKey);
        activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        activity.startActivity(intent);
        dialog.dismiss();
        activity.finish();
        // Both return paths give false, so the TextView is told the action was not consumed
        // whether or not the search ran.
        return false;
      }
        return false;
  }
}
