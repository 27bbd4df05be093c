/*
 * Routes a request to open a web app. It asks WebAppSlotManager for a slot keyed by the URL, then
 * launches that slot's own WebAppActivity class with the request's extras copied across. When no
 * slot is free, it hands the URL to this app's own package as a plain VIEW intent instead. Every
 * path finishes this activity, so it never stays on the back stack. Because a URL that already
 * holds a slot gets that slot back, the same web app reopens in the same activity rather than in a
 * second copy.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The Web App manager activity for full screen web view.
 */
public class WebAppManager extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebAppSlotManager webAppSlotManager = WebAppSlotManager.getInstance(this);
        // Returns -1 when every slot up to the device limit is held by another URL. Acquiring here
        // already records the URL against the slot, before the target activity marks it in use.
        int slot = webAppSlotManager.acquireSlot(getIntent().getStringExtra("webview_url"));

        if (slot != -1) {
            String url = getIntent().getStringExtra("webview_url");
            String title = getIntent().getStringExtra("webview_title");
            String imageUrl = getIntent().getStringExtra("webview_imageurl");
            String webview_bg_color = getIntent().getStringExtra("webview_bg_color");
            // Missing integer extras arrive as 0, and that 0 is what gets forwarded.
            Integer showStartupInterstitialAd = getIntent().getIntExtra("show_interstitialad_start", 0);
            Integer showCloseInterstitialAd = getIntent().getIntExtra("show_interstitialad_close", 0);
            Integer WebView_Orientation = getIntent().getIntExtra("webview_orientation", 0);
            Integer Webview_Multi_Media = getIntent().getIntExtra("webview_multi_media", 0);
            Integer swipe_refresh = getIntent().getIntExtra("webview_swipe_refresh", 0);
            Intent intent;
            // Slots map one to one onto WebAppActivity0 to 9. acquireSlot stays below maxWebApps,
            // which is at most 10, so only a slot without a class would reach default, which ends
            // this activity without launching anything.
            switch (slot) {
                case 0:
                    intent = new Intent(getApplicationContext(), WebAppActivity0.class);
                    break;
                case 1:
                    intent = new Intent(getApplicationContext(), WebAppActivity1.class);
                    break;
                case 2:
                    intent = new Intent(getApplicationContext(), WebAppActivity2.class);
                    break;
                case 3:
                    intent = new Intent(getApplicationContext(), WebAppActivity3.class);
                    break;
                case 4:
                    intent = new Intent(getApplicationContext(), WebAppActivity4.class);
                    break;
                case 5:
                    intent = new Intent(getApplicationContext(), WebAppActivity5.class);
                    break;
                case 6:
                    intent = new Intent(getApplicationContext(), WebAppActivity6.class);
                    break;
                case 7:
                    intent = new Intent(getApplicationContext(), WebAppActivity7.class);
                    break;
                case 8:
                    intent = new Intent(getApplicationContext(), WebAppActivity8.class);
                    break;
                case 9:
                    intent = new Intent(getApplicationContext(), WebAppActivity9.class);
                    break;
                default:
                    finish();
                    return;

            }
            intent.putExtra("webview_url", url);
            intent.putExtra("webview_title", title);
            intent.putExtra("webview_imageurl", imageUrl);
            intent.putExtra("webview_bg_color", webview_bg_color);
            intent.putExtra("show_interstitialad_start", showStartupInterstitialAd);
            intent.putExtra("show_interstitialad_close", showCloseInterstitialAd);
            intent.putExtra("webview_orientation", WebView_Orientation);
            // The multimedia value read from webview_multi_media is forwarded under the key
            // webview_video_fullscreens.
            intent.putExtra("webview_video_fullscreens", Webview_Multi_Media);
            intent.putExtra("webview_swipe_refresh", swipe_refresh);
            startActivity(intent);

        } else {
            Intent defaultBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("webview_url")));
            // Limiting the VIEW intent to this package keeps the fallback inside this browser
            // instead of offering the URL to other apps.
            defaultBrowserIntent.setPackage(getApplicationContext().getPackageName());
            startActivity(defaultBrowserIntent);
        }
        finish();
    }

}
