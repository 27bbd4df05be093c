/*
 * Options overlay shown over the browser's main activity: a bottom slider of actions (settings,
 * share, power saving, bookmarks, history, downloads, fast downloads, clear data, private tabs)
 * above a translucent backdrop. onCreateView routes every action view to onClick, themes the
 * slider for private or normal mode, and shows either the power-saving or the fast-downloads
 * entry. onResume replays the slide-up animation and refreshes the fast-downloads badge. Each
 * click is handled 150 ms later; most entries call the host's onBackPressed and then a
 * BrowserCallbacks method. The backdrop and close button fade the overlay out, and once
 * dismissSlider is set, later clicks do nothing until onCreateView runs again.
 */
package com.lorbevel.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.analytics.FirebaseEvents;
import app.cache.SettingsStore;
import app.util.AppUtils;
import browser.tabs.ui.BrowserCallbacks;

import com.lorbevel.browser.activity.Download.DownloadCoordinator;
import com.lorbevel.browser.controller.NotificationController;
import com.micromaxinfo.browser.R;

import app.download.item.DownloadItem;

import java.util.List;

public class OptionsFragment extends Fragment implements View.OnClickListener {

    private static final String TAG;
    /**
     * Static, so the coordinator fetched in onResume is shared by every instance of this fragment.
     */
    private static DownloadCoordinator downloadManager;
    private ImageView actionOptionsIcon;
    private ImageView privateIcon;
    private ImageView bookmarkIcon;
    private ImageView fastDownloadsIcon;
    private TextView fastDownloadsBadge;
    private ImageView tellFriendsIcon;
    private ImageView clearDataIcon;
    /**
     * Set when a dismissal starts; while it is true, every pending click runnable returns without
     * acting. Only onCreateView resets it.
     */
    boolean dismissSlider = false;
    private ImageView settingsIcon;
    private ImageView historyIcon;
    private ImageView downloadsIcon;
    private LinearLayout bottomSlider;
    private RelativeLayout optionsLayoutParent;
    private RelativeLayout bottomBar;

    private TextView privateModeText;
    /**
     * True when the private-tabs entry should enter private mode. onCreateView clears it when the
     * host is already showing private tabs, and entering private mode clears it too.
     */
    private boolean canEnterPrivate;
    private BrowserCallbacks browserCallbacks;
    /**
     * Source of the power-save flag, the saved brightness, the tab layout position and the
     * fast-download setting.
     */
    SettingsStore settingsStore;
    private ImageView powerSaverIcon;
    /**
     * Set to the host activity in onCreateView and used for the write-settings permission check
     * and the package name.
     */
    private Context context;
    private LinearLayout fastDownloadsSlider;
    private LinearLayout powerSavingSlider;

    static {
        TAG = OptionsFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {
        // A new Handler binds to the calling thread's looper, which is the UI thread for click
        // callbacks, so the deferred work runs there.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Once a dismissal is in progress, clicks queued inside the 150 ms window do
                // nothing.
                if (dismissSlider) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.options_layout_parent:
                        // A tap on the translucent backdrop only starts the fade-out below; the
                        // host's onBackPressed follows after the 350 ms delay.
                        dismissSlider = true;
                        break;
                    case R.id.slider_settings:
                        FirebaseEvents.logSelectContent(-1, "Settings", "Browser_General");
                        // onBackPressed runs before openSettings. The null check covers a fragment
                        // that was detached before the delayed runnable ran.
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                        OptionsFragment.this.browserCallbacks.openSettings();
                        dismissSlider = false;
                        break;
                    case R.id.action_share:
                        dismissSlider = false;
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }

                        browserCallbacks.shareCurrentPage();
                        break;
                    // Toggles power-save mode, which lowers system brightness to 20 and later
                    // restores the value saved in settingsStore. The direction comes from
                    // settingsStore.isPowerSaveMode, not from the icon.
                    case R.id.slider_power_saving:
                        FirebaseEvents.logSelectContent(-1, "Power Save", "Browser_General");
                        // From API 23 (M), writing system settings needs the user's grant.
                        // canWrite gates the change, and without the grant the user is sent to the
                        // grant screen; older versions write directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Settings.System.canWrite(context)) {
                                boolean powerSaveEnabled = settingsStore.isPowerSaveMode();
                                if (!powerSaveEnabled && getActivity() != null) {
                                    // Brightness uses the system 0–255 scale, with 0 as the
                                    // fallback when the value is unset.
                                    int brightness = Settings.System.getInt(getActivity().getContentResolver(), "screen_brightness", 0);
                                    // Brightness is lowered only when it is above 20. A reading of
                                    // 200 is written as 20 and power save is marked on, while a
                                    // reading of 15 leaves brightness and the mode flag unchanged.
                                    if (brightness > 20 && brightness <= 255) {
                                        try {
                                            Settings.System.putInt(getActivity().getContentResolver(), "screen_brightness", 20);
                                            Toast.makeText(getActivity(), R.string.message_powersave_enabled, Toast.LENGTH_SHORT).show();
                                            settingsStore.setPowerSaveMode(true);
                                            powerSaverIcon.setImageResource(R.drawable.power_saver_selected);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Saved whether or not brightness was lowered, so this reading
                                    // is what a later toggle restores.
                                    settingsStore.setSystemBrightness(brightness);
                                } else {
                                    // Reached when power save is already on or the activity is
                                    // gone. Restores the saved reading, for example 200 from the
                                    // case above.
                                    int perviousBrightness = settingsStore.getSystemBrightness();

                                    try {
                                        if (getActivity() != null) {
                                            Settings.System.putInt(getActivity().getContentResolver(), "screen_brightness", perviousBrightness);
                                        }
                                        Toast.makeText(getActivity(), R.string.message_powersavemode_disabled, Toast.LENGTH_SHORT).show();
                                        settingsStore.setPowerSaveMode(false);
                                        // The icon switches to the private variant only when the
                                        // host is in a private tab with tab layout position 1,
                                        // matching the theme chosen in onCreateView.
                                        if (getActivity() != null && (((BrowserMainActivity) getActivity()).isPrivateTab()
                                                && settingsStore.getTabLayoutPosition() ==1))
                                            powerSaverIcon.setImageResource(R.drawable.private_power_saver_unselected);
                                        else
                                            powerSaverIcon.setImageResource(R.drawable.power_saver_unselected);
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                }
                            } else {
                                // Ask the user for permission to change system settings
                                if (context.getPackageName() != null && getActivity() != null) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(Uri.parse(AppUtils.newBuilder("package:").append(context.getPackageName()).toString()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            // Before M, the same toggle runs without a permission check.
                            boolean powerSaveEnabled = settingsStore.isPowerSaveMode();
                            if (!powerSaveEnabled && getActivity() != null) {
                                int brightness = Settings.System.getInt(getActivity().getContentResolver(), "screen_brightness", 0);
                                if (brightness > 20 && brightness <= 255) {
                                    try {
                                        Settings.System.putInt(getActivity().getContentResolver(), "screen_brightness", 20);
                                        Toast.makeText(getActivity(), R.string.message_powersave_enabled, Toast.LENGTH_SHORT).show();
                                        settingsStore.setPowerSaveMode(true);
                                        powerSaverIcon.setImageResource(R.drawable.power_saver_selected);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                settingsStore.setSystemBrightness(brightness);
                            } else {

                                int perviousBrightness = settingsStore.getSystemBrightness();
                                try {
                                    if (getActivity() != null) {
                                        Settings.System.putInt(getActivity().getContentResolver(), "screen_brightness", perviousBrightness);
                                    }
                                    Toast.makeText(getActivity(), R.string.message_powersavemode_disabled, Toast.LENGTH_SHORT).show();
                                    settingsStore.setPowerSaveMode(false);
                                    if (getActivity() != null && (((BrowserMainActivity) getActivity()).isPrivateTab()
                                            && settingsStore.getTabLayoutPosition() ==1))
                                        powerSaverIcon.setImageResource(R.drawable.private_power_saver_unselected);
                                    else
                                        powerSaverIcon.setImageResource(R.drawable.power_saver_unselected);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                        }
                        break;
                    case R.id.slider_bookmarks:
                        FirebaseEvents.logSelectContent(-1, "Bookmarks", "Browser_General");
                        dismissSlider = false;
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                        // Bookmarks pass 0 to openSites, and history below passes 1.
                        browserCallbacks.openSites(0);
                        break;
                    case R.id.slider_download:
                        FirebaseEvents.logSelectContent(-1, "Downloads", "Browser_General");
                        dismissSlider = false;
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                        browserCallbacks.openDownloads();
                        break;
                    case R.id.slider_fast_downloads:
                        FirebaseEvents.logSelectContent(-1, "Fast Downloads", "Browser_General");
                        dismissSlider = false;
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                        browserCallbacks.openActiveDownloads();
                        break;
                    case R.id.slider_clear_data:
                        // Unlike the other entries, clear data calls the host before
                        // onBackPressed.
                        browserCallbacks.openClearData();
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                        FirebaseEvents.logSelectContent(-1, "Clear Browser Data", "Browser_General");
                        break;
                    case R.id.slider_history:
                        FirebaseEvents.logSelectContent(-1, "History", "Browser_General");
                        dismissSlider = false;
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                        browserCallbacks.openSites(1);
                        break;
                    case R.id.slider_private_tab:
                        FirebaseEvents.logSelectContent(-1, "Private Tabs", "Browser_General");
                        dismissSlider = false;
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                        // The first tap from a non-private view switches to private tabs and
                        // records tab layout position 1. canEnterPrivate then drops to false, so
                        // the next tap switches back and records 0.
                        if (canEnterPrivate) {
                            OptionsFragment.this.browserCallbacks.switchTabMode(true, null, true);
                            settingsStore.setTabLayoutPosition(1);
                            canEnterPrivate = false;
                        } else {
                            OptionsFragment.this.browserCallbacks.switchTabMode(false, null, true);
                            settingsStore.setTabLayoutPosition(0);
                        }
                        break;
                    case R.id.action_options:
                        // The close button calls onBackPressed at once and, because dismissSlider
                        // is now true, again after the fade below.
                        dismissSlider = true;
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                        break;
                    default:
                        dismissSlider = false;
                        break;
                }
                // Dismissal slides the panel down if it is visible and fades the backdrop out over
                // 200 ms, keeping the end state. It then calls onBackPressed 350 ms later, after
                // the fade has finished.
                if (dismissSlider) {
                    if (bottomSlider.isShown()) {
                        bottomSlider.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                        bottomSlider.setVisibility(View.GONE);
                    }
                    // The 0.6 start corresponds to the backdrop alpha of 153/255 set in onResume.
                    AlphaAnimation fadeOutAnimation = new AlphaAnimation(0.6f, 0.0f);
                    fadeOutAnimation.setDuration(200);
                    fadeOutAnimation.setFillAfter(true);
                    optionsLayoutParent.startAnimation(fadeOutAnimation);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }
                    }, 350);
                }
            }
        };
        // Every click, the backdrop included, waits this 150 ms before it is handled.
        handler.postDelayed(r, (long) 150);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.options_layout, container, false);
        // The host activity must implement BrowserCallbacks; otherwise this cast throws
        // ClassCastException when the view is created.
        this.browserCallbacks = (BrowserCallbacks) getActivity();
        this.settingsStore = SettingsStore.getInstance(getActivity());
        NotificationController.getInstance(getActivity());
        // The backdrop and every action view share this fragment as their click listener, and
        // onClick tells them apart by view id.
        rootView.findViewById(R.id.options_layout_parent).setOnClickListener(OptionsFragment.this);
        (rootView.findViewById(R.id.slider_history)).setOnClickListener(OptionsFragment.this);
        (rootView.findViewById(R.id.slider_private_tab)).setOnClickListener(OptionsFragment.this);
        (rootView.findViewById(R.id.slider_download)).setOnClickListener(OptionsFragment.this);
        (rootView.findViewById(R.id.slider_settings)).setOnClickListener(OptionsFragment.this);
        (rootView.findViewById(R.id.slider_bookmarks)).setOnClickListener(OptionsFragment.this);
        (rootView.findViewById(R.id.slider_clear_data)).setOnClickListener(OptionsFragment.this);
        (rootView.findViewById(R.id.slider_fast_downloads)).setOnClickListener(OptionsFragment.this);
        (rootView.findViewById(R.id.action_options)).setOnClickListener(OptionsFragment.this);
        (rootView.findViewById(R.id.action_share)).setOnClickListener(OptionsFragment.this);
        (rootView.findViewById(R.id.slider_power_saving)).setOnClickListener(OptionsFragment.this);
        this.bottomSlider = (LinearLayout) rootView.findViewById(R.id.bottom_slider);
        powerSavingSlider = (LinearLayout)rootView.findViewById(R.id.slider_power_saving);
        fastDownloadsSlider = (LinearLayout)rootView.findViewById(R.id.slider_fast_downloads);
        this.bottomBar = (RelativeLayout) rootView.findViewById(R.id.bottom_bar);
        this.privateIcon = (ImageView) rootView.findViewById(R.id.option_private_icon);
        this.bookmarkIcon = (ImageView) rootView.findViewById(R.id.option_bookmark_icon);
        this.fastDownloadsIcon = (ImageView) rootView.findViewById(R.id.slider_fast_downloads_imageView);
        this.downloadsIcon = (ImageView) rootView.findViewById(R.id.option_downloads_icon);
        this.tellFriendsIcon = (ImageView) rootView.findViewById(R.id.option_tell_friends_icon);
        this.clearDataIcon = (ImageView) rootView.findViewById(R.id.option_clear_data_icon);
        this.historyIcon = (ImageView) rootView.findViewById(R.id.option_history_icon);
        this.settingsIcon = (ImageView) rootView.findViewById(R.id.option_settings_icon);
        fastDownloadsBadge = (TextView) rootView.findViewById(R.id.slider_fast_downloads_badge);
        TextView messageExitPrivateModel = (TextView) rootView.findViewById(R.id.private_mode_textView);
        privateModeText = messageExitPrivateModel;
        powerSaverIcon = (ImageView) rootView.findViewById(R.id.slider_power_saver_imageView);
        actionOptionsIcon = rootView.findViewById(R.id.action_options);
        AppUtils.ensureInitialized();
        actionOptionsIcon.setImageResource(R.drawable.mic_global_close);
        bottomBar.setVisibility(View.VISIBLE);
        context = getActivity();
        // A fast-download setting of 0 shows the power-saving entry, and any other value shows
        // fast downloads instead, so exactly one of the two is visible.
        if (settingsStore.getFastDownload() == 0){
            powerSavingSlider.setVisibility(View.VISIBLE);
            fastDownloadsSlider.setVisibility(View.GONE);
        }else {
            powerSavingSlider.setVisibility(View.GONE);
            fastDownloadsSlider.setVisibility(View.VISIBLE);
        }

        optionsLayoutParent = rootView.findViewById(R.id.options_layout_parent);
        // Resets the flag so a recreated view accepts clicks again after an earlier dismissal.
        this.dismissSlider = false;
        // Only the selected icon is applied here; otherwise the layout's default icon stands.
        if (Boolean.TRUE.equals(settingsStore.isPowerSaveMode())) {
            powerSaverIcon.setImageResource(R.drawable.power_saver_selected);
        }

        // Defaults to entering private mode; the branch below clears it when the host is already
        // in a private tab at layout position 1.
        this.canEnterPrivate = true;
        if (getActivity() != null && (((BrowserMainActivity) getActivity()).isPrivateTab()
                && settingsStore.getTabLayoutPosition() ==1)) {
            ((BrowserMainActivity) getActivity()).isPrivateTab();
            // Private theme: grey backgrounds, the private icon set and the private-mode message.
            // The power saver gets its private unselected icon even when power save is on, but
            // onResume later reapplies the selected icon in that case.
            bottomSlider.setBackgroundColor(getActivity().getResources().getColor(R.color.incognito_grey));
            rootView.findViewById(R.id.bottom_up_slider_id).setBackgroundColor(getActivity().getResources().getColor(R.color.incognito_grey));
            bookmarkIcon.setImageResource(R.drawable.ic_private_new_bookmark);
            historyIcon.setImageResource(R.drawable.private_ic_history_new);
            clearDataIcon.setImageResource(R.drawable.ic_private_new_clear_data);
            settingsIcon.setImageResource(R.drawable.ic_private_new_settings);
            tellFriendsIcon.setImageResource(R.drawable.ic_private_new_tell_friends);
            privateIcon.setImageResource(R.drawable.ic_mask_disable_icon);
            downloadsIcon.setImageResource(R.drawable.ic_private_new_downloads);
            fastDownloadsIcon.setImageResource(R.drawable.private_ic_fast_downloads);
            powerSaverIcon.setImageResource(R.drawable.private_power_saver_unselected);
            messageExitPrivateModel.setText(R.string.option_slider_message_private_browsing_mode);

            // Recolors every text view in the slider to match the chosen theme.
            setTextColorRecursively(bottomSlider, R.color.private_mode_icon_color);
            // Makes the private-tabs entry leave private mode on its next tap.
            this.canEnterPrivate = false;
        } else {
            messageExitPrivateModel.setText(R.string.option_slider_message_exit_private_browsing);
            setTextColorRecursively(bottomSlider, R.color.text_selector);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        bottomBar.setVisibility(View.VISIBLE);
        // 153 of 255 is 60% opacity, the level the dismissal fade starts from.
        optionsLayoutParent.getBackground().setAlpha(153);
        // Hiding the slider first makes isShown false, so the slide-up animation below runs on
        // every resume.
        bottomSlider.setVisibility(View.GONE);
        if (Boolean.TRUE.equals(settingsStore.isPowerSaveMode())) {
            powerSaverIcon.setImageResource(R.drawable.power_saver_selected);
        }

        if (!bottomSlider.isShown()) {
            bottomSlider.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_up));
            bottomSlider.setVisibility(View.VISIBLE);
        }

        // The badge shows how many items the download coordinator holds, for example "3" for three
        // items, and is hidden when there are none.
        downloadManager = DownloadCoordinator.getInstance(getActivity());
        List<DownloadItem> downloadItems = downloadManager.getItems();
        if (downloadItems.isEmpty()) {
            fastDownloadsBadge.setVisibility(View.GONE);
        } else {
            fastDownloadsBadge.setText(String.format("%s", downloadItems.size()));
            fastDownloadsBadge.setVisibility(View.VISIBLE);
        }

        // The superclass call comes after the views are refreshed.
        super.onResume();
    }

    /**
     * Walks the subtree depth-first, recoloring every TextView (subclasses such as Button
     * included) and descending into nested groups. color is a color resource id resolved through
     * the activity, so nothing changes while the fragment is detached.
     */
    public void setTextColorRecursively(ViewGroup vGroup, int color) {
        for (int i = 0; i < vGroup.getChildCount(); i++) {
            View child = vGroup.getChildAt(i);
            if (child instanceof TextView) {
                if (getActivity() != null) {
                    ((TextView) child).setTextColor(getActivity().getResources().getColor(color));
                }
            } else if (child instanceof ViewGroup) {
                setTextColorRecursively((ViewGroup) child, color);
            }
        }
    }



}
