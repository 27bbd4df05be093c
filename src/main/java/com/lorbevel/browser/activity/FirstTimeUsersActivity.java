/*
 * Shows the first-run screen: a logo, an enter button and agreement text that includes the app
 * name. If SettingsStore.isFirstTimeUsers() is already true, it goes straight to
 * BrowserMainActivity and finishes. Otherwise the underlined conditions text opens WebViewActivity
 * on the terms page. The enter button stores default country settings, moves on to
 * SelectStateActivity and subscribes to campaign push topics.
 */
package com.lorbevel.browser.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.cache.SettingsStore;
import app.util.AppUtils;

import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.fcm.PushTopicManager;
import com.micromaxinfo.browser.R;

public class FirstTimeUsersActivity extends AppCompatActivity {
  Button enterButton;
  private SettingsStore settings;
  private boolean accepted;
  TextView conditionsText,agreeText;
  ImageView logoView;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ftu_activity);
    logoView = (ImageView)findViewById(R.id.blueSkyLogo);
    enterButton = (Button)findViewById(R.id.enter_mi);
    Window window = getWindow();
    View decorView = window.getDecorView();
    // The light status bar flag exists only from API 23, where it makes the icons dark on a white
    // bar. Older versions use a gray bar and clear the flags.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      window.setStatusBarColor(Color.WHITE);
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    } else {
      window.setStatusBarColor(Color.GRAY);
      decorView.setSystemUiVisibility(0);
    }
    AppUtils.notifyUiEvent();
    logoView.setImageResource(R.mipmap.ic_launcher_mmx);
    enterButton.setBackgroundColor(getResources().getColor(R.color.micromax_orange));
    // The enter string is a format resource with a placeholder that is filled with the app name.
    String enterString = String.format(getResources().getString(R.string.enter),getResources().getString(R.string.app_name));
    enterButton.setText(enterString);
    conditionsText = (TextView)findViewById(R.id.conditions);
    agreeText = (TextView)findViewById(R.id.agree_text);
    String agreeString  = String.format(getResources().getString(R.string.agree),getResources().getString(R.string.app_name));
    agreeText.setText(agreeString);
    settings = SettingsStore.getInstance(getApplicationContext());
    accepted =settings.isFirstTimeUsers();
    conditionsText.setPaintFlags(conditionsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    // The layout is built before this check, so returning users inflate it briefly before
    // finish().
    if(accepted)
    {
      Intent browserIntent = new Intent(this,BrowserMainActivity.class);
      startActivity(browserIntent);
      finish();
    }
    else
    {
      conditionsText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AppUtils.notifyUiEvent();
          Intent intent = new Intent(getApplicationContext(),WebViewActivity.class);
          // Passes the terms URL, a fixed title and false for webview_title_update as extras.
          intent.putExtra("webview_url","http://www.browser-terms.example/terms.html");
          intent.putExtra("webview_title","Terms & Conditions");
          intent.putExtra("webview_title_update",false);
          startActivity(intent);
        }

      });
      enterButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AppUtils.notifyEnterPressed();
          // The country name and position 0 are stored together, along with the start of today
          // from AppUtils.
          settings.setChangeCountry("India");
          settings.setCurrentSystemTime(AppUtils.todayStartMillis());
          settings.setCountrySelectedPosition(0);
          Intent browserIntent = new Intent(FirstTimeUsersActivity.this,SelectStateActivity.class);
          startActivity(browserIntent);
          // finish() only schedules the activity's end, so the push topic subscription below still
          // runs.
          finish();
          PushTopicManager mPushTopicUtil = new PushTopicManager(getApplicationContext());
          mPushTopicUtil.subscribeCampaignTopics();
        }
      });
    }
  }
}
