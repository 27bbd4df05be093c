/*
 * Shows the browser's About screen. It inflates the about layout, fills in the name, description
 * and logo, and builds a version line from the package manager. It then wires three tap handlers.
 * The toolbar back row and the policy link hand control to the host activity: the first sends a
 * back press and the second starts WebViewActivity. Taps on the logo share the clickCount field
 * with delayed resets, and the fifth turns on debug settings in SettingsStore.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.cache.SettingsStore;
import app.util.AppUtils;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.micromaxinfo.browser.R;

public class AboutSettingsFragment extends Fragment {
    LinearLayout backButton;
    /**
     * Logo taps counted so far. Each tap raises it, and a delayed reset or the fifth tap sets it
     * back to zero.
     */
    int clickCount = 0;
    TextView descText;
    TextView nameText;
    TextView policyText;
    Toolbar toolbar;
    TextView versionText;
    ImageView logoView;
    private Activity activity;

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View v = layoutInflater.inflate(R.layout.fragment_about, container, false);
        versionText = (TextView) v.findViewById(R.id.versionNo);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        policyText = (TextView) v.findViewById(R.id.policyText);
        nameText = (TextView) v.findViewById(R.id.browserName);
        descText = (TextView) v.findViewById(R.id.browser_desc);
        // The back row lives inside the toolbar, so it is looked up there and not in the root
        // view.
        backButton = (LinearLayout) toolbar.findViewById(R.id.back);
        activity = getActivity();
        AppUtils.getAppName();
        nameText.setText(R.string.app_name);
        descText.setText(R.string.text_about_micromax);
        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The click can arrive after the fragment is detached, and then getActivity()
                // returns null, so the back press is skipped.
                if (AboutSettingsFragment.this.getActivity() != null) {
                    AboutSettingsFragment.this.getActivity().onBackPressed();
                }
            }
        });
        policyText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The cast assumes the host is a SettingsActivity; any other host throws
                // ClassCastException here, before the null check.
                SettingsActivity activity = (SettingsActivity) AboutSettingsFragment.this.getActivity();
                if (activity != null) {
                    AppUtils.getAppName();
                    // The page address, a fixed title and a false title-update flag travel as
                    // extras for WebViewActivity to read.
                    Intent privacyIntent = new Intent(activity, WebViewActivity.class);
                    privacyIntent.putExtra("webview_url", "http://www.company.example/terms.html");
                    privacyIntent.putExtra("webview_title", "Privacy Policy");
                    privacyIntent.putExtra("webview_title_update", false);
                    activity.startActivity(privacyIntent);
                }
            }
        });
        this.logoView = (ImageView) v.findViewById(R.id.blueSkyLogo);
        this.logoView.setImageResource(R.mipmap.ic_launcher_mmx);
        // Five taps on the logo, each within five seconds of the last, enable the debug settings.
        this.logoView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Taps one to four raise the count from 0 to 4. The fifth tap finds 4, resets the
                // count, leaves the screen and stores the debug flag. The increment below then
                // leaves the count at 1.
                if (AboutSettingsFragment.this.clickCount == 4) {
                    AboutSettingsFragment.this.clickCount = 0;
                    if (AboutSettingsFragment.this.getActivity() != null) {
                        AboutSettingsFragment.this.getActivity().onBackPressed();
                    }
                    SettingsActivity activity = (SettingsActivity) AboutSettingsFragment.this.getActivity();
                    SettingsStore.getInstance(activity).setDebugSettings(true);
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(AboutSettingsFragment.this.getActivity().getApplicationContext(), "Debug Settings Enabled", 0).show();
                }
                AboutSettingsFragment.this.clickCount = AboutSettingsFragment.this.clickCount + 1;
                // Each tap posts its own reset five seconds later. The first pending reset to fire
                // zeroes the count, so all five taps must fall within five seconds of the earliest
                // one still counted.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AboutSettingsFragment.this.clickCount = 0;
                    }
                }, 5000);
            }
        });
        TextView textView = versionText;
        // The text is the builder's prefix, then versionName, a dot, then versionCode. For
        // example, versionName 2.3 and versionCode 45 give 2.3.45 after the prefix.
        StringBuilder versionBuilder = AppUtils.newBuilder("Version No:");
        String versionName;
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0";
        }
        StringBuilder fullVersionBuilder = versionBuilder.append(versionName).append(".");
        int versionCode;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            versionCode = 0;
        }
        textView.setText(fullVersionBuilder.append(Integer.toString(versionCode)).toString());
        return v;
    }
}
