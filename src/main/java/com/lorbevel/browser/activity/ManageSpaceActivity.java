/*
 * Lets the user clear stored browser data through four checkboxes. Submit clears each checked kind
 * (WebView cache, cookies, history through the HistoryManager, web storage), shows a toast, then
 * unchecks every box. Cancel only unchecks the boxes and leaves the screen open. The controller
 * and the injection are set up before the layout is set.
 */
package com.lorbevel.browser.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import di.core.ComponentHolder;
import browser.data.CacheUtils;
import app.util.AppUtils;

import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.app.DaggerAppComponent;
import com.lorbevel.browser.controller.HistoryManager;
import com.micromaxinfo.browser.R;

public class ManageSpaceActivity extends Activity {
  HistoryManager controller;
  CheckBox clearCacheBox;
  CheckBox clearCookiesBox;
  CheckBox clearHistoryBox;
  CheckBox clearStorageBox;
  Button submitButton,cancelButton;
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Obtained once here and reused by the history clear in the submit handler.
    controller = HistoryManager.getInstance(ManageSpaceActivity.this);
    ((DaggerAppComponent) BrowserApplication.getAppComponent()).inject(ManageSpaceActivity.this);
    // Injection and attaching to ComponentHolder happen before setContentView, so they are in
    // place before any click handler can run.
    ComponentHolder.getInstance().attach(ManageSpaceActivity.this);
    setContentView(R.layout.activity_manage_space);
    clearCacheBox = (CheckBox)findViewById(R.id.clear_cache);
    clearCookiesBox = (CheckBox)findViewById(R.id.clear_cookies);
    clearHistoryBox = (CheckBox)findViewById(R.id.clear_history);
    clearStorageBox = (CheckBox)findViewById(R.id.clear_web_storage);
    submitButton = (Button)findViewById(R.id.clear_submit);
    cancelButton = (Button)findViewById(R.id.clear_cancel);
    AppUtils.notifyUiEvent();
    getWindow().setStatusBarColor(ContextCompat.getColor(ManageSpaceActivity.this,R.color.black));
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(clearCacheBox.isChecked())
        {
          // A short-lived WebView is created only to call clearCache(true), which clears the
          // app-wide WebView cache including disk files. It is destroyed right after.
          WebView webView = new WebView(ManageSpaceActivity.this);
          webView.clearCache(true);
          webView.destroy();
        }
        if(clearCookiesBox.isChecked())
        {
          CacheUtils.clearCookies(ManageSpaceActivity.this);
        }
        if(clearHistoryBox.isChecked())
        {
          CacheUtils.clearHistory(ManageSpaceActivity.this,controller);
        }
        if(clearStorageBox.isChecked())
        {
          CacheUtils.clearWebStorage();
        }
        // The toast choice reads the checkboxes before they are reset below. Resetting first would
        // always show "Select Items to clear".
        if(clearCacheBox.isChecked()||clearCookiesBox.isChecked()||clearHistoryBox.isChecked()||clearStorageBox.isChecked())
        {
          Toast.makeText(ManageSpaceActivity.this,"Cleared data",Toast.LENGTH_LONG).show();
        }
        else
        {
          Toast.makeText(ManageSpaceActivity.this,"Select Items to clear",Toast.LENGTH_LONG).show();
        }
        clearCacheBox.setChecked(false);
        clearCookiesBox.setChecked(false);
        clearHistoryBox.setChecked(false);
        clearStorageBox.setChecked(false);
      }
    });
    // Cancel unchecks the boxes but does not finish the activity.
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        clearCacheBox.setChecked(false);
        clearCookiesBox.setChecked(false);
        clearHistoryBox.setChecked(false);
        clearStorageBox.setChecked(false);
      }
    });
  }
}
