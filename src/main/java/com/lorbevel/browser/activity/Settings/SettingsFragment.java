/*
 * Builds the browser's main settings screen. onCreateView inflates the layout, reads stored
 * preferences from the shared SettingsStore instance into fields and paints each toggle from them.
 * Every row and toggle routes to the single onClick switch, which flips a toggle and writes it
 * back, pushes a sub-screen onto the back stack, or opens a dialog. Dialog clicks go to small
 * package-private listener classes that read and write this fragment's fields directly, such as
 * selectedSearchEngine and browserSettings, so those fields are state shared between the fragment
 * and its listeners.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.cache.SettingsStore;
import app.util.AppUtils;
import com.lorbevel.browser.activity.AdBlock.AdBlockWhitelistHelper;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.QuickAccess.loader.HomeAppsListener;
import com.lorbevel.browser.activity.dialog.DialogHelper;
import com.lorbevel.browser.activity.dialog.DialogManager;
import com.lorbevel.browser.beans.VersionBean;
import com.micromaxinfo.browser.R;

public class SettingsFragment extends Fragment implements View.OnClickListener,HomeAppsListener {

    /**
     * Root of the inflated layout; every view below is looked up from it in onCreateView.
     */
    View rootView;
    LinearLayout searchEngineContainer;
    LinearLayout defaultBrowserContainer;
    LinearLayout textSizeContainer;
    LinearLayout aboutContainer;
    LinearLayout shareContainer;
    LinearLayout rateUsContainer;
    LinearLayout updateContainer;
    LinearLayout clearBrowserContainer;
    LinearLayout debugContainer;

    /**
     * Toggle images: each one is its own click target and shows the on or off drawable that
     * matches its boolean state field.
     */
    ImageView fullScreenImage;
    ImageView notificationImage;
    ImageView restoreTabImage;
    ImageView adBlockImage;

    LinearLayout backButton;

    /**
     * Shows the name of the stored search engine and is written only by updateSearchEngineLabel.
     */
    TextView searchEngineText;

    /**
     * The preferences store is assigned in onCreateView. The text-size and search-engine listeners
     * read it through this field, so it must be set before any of their dialogs open.
     */
    SettingsStore browserSettings;

    Toolbar toolbar;

    // Settings state
    private int searchEngineIndex;
    /**
     * Cached toggle states loaded in onCreateView. onClick reads each one to decide whether a tap
     * turns the option off or on, so each must stay in step with its image and the stored value.
     */
    private boolean fullScreenEnabled;
    private boolean notificationEnabled;
    private boolean restoreTabEnabled;
    private boolean adBlockEnabled;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflating with attachToRoot false lets the fragment manager attach the view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        toolbar = rootView.findViewById(R.id.toolbar);


        //initializing UI elements
        searchEngineContainer = rootView.findViewById(R.id.searchEngineContainer);
        defaultBrowserContainer = rootView.findViewById(R.id.defaultBrowserContainer);

        //remove default browser functionality
        defaultBrowserContainer.setVisibility(View.GONE);

        textSizeContainer = rootView.findViewById(R.id.textSizeContainer);
        clearBrowserContainer = rootView.findViewById(R.id.clearBrowser);
        aboutContainer = rootView.findViewById(R.id.aboutContainer);
        shareContainer = rootView.findViewById(R.id.shareContainer);
        rateUsContainer = rootView.findViewById(R.id.rateUsContainer);
        updateContainer = rootView.findViewById(R.id.updateContainer);
        debugContainer = rootView.findViewById(R.id.debugContainer);

        // The debug row is made visible only when the debug flag is set; otherwise it keeps the
        // visibility given in the layout.
        if (SettingsStore.getInstance(getActivity()).isDebugSettings()) {
            debugContainer.setVisibility(View.VISIBLE);
        }

        fullScreenImage = rootView.findViewById(R.id.fullScreenImage);
        searchEngineText = rootView.findViewById(R.id.textViewSearchDefault);

        notificationImage = rootView.findViewById(R.id.notificationImage);
        restoreTabImage = rootView.findViewById(R.id.restoreTabImage);
        adBlockImage = rootView.findViewById(R.id.adBlockImage);


        // The back control lives inside the toolbar, so it is found from the toolbar. A tap
        // forwards to the activity's back handling only while the fragment is attached.
        backButton = (LinearLayout) toolbar.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });


        // All rows and toggles share this fragment as their listener, and onClick tells them apart
        // by view id. A new row therefore needs both a registration here and a case there.
        searchEngineContainer.setOnClickListener(this);
        defaultBrowserContainer.setOnClickListener(this);
        textSizeContainer.setOnClickListener(this);
        clearBrowserContainer.setOnClickListener(this);
        aboutContainer.setOnClickListener(this);
        shareContainer.setOnClickListener(this);
        rateUsContainer.setOnClickListener(this);
        updateContainer.setOnClickListener(this);
        debugContainer.setOnClickListener(this);
        fullScreenImage.setOnClickListener(this);
        notificationImage.setOnClickListener(this);
        restoreTabImage.setOnClickListener(this);
        adBlockImage.setOnClickListener(this);

        // This is the same singleton as read above. The values below seed the toggle fields and
        // the search label.
        browserSettings = SettingsStore.getInstance(getActivity());

        browserSettings.getHomePage();
        searchEngineIndex = browserSettings.getSearch();
        fullScreenEnabled = browserSettings.isHideUrlDisabled();
        browserSettings.isForceZoom();
        notificationEnabled = browserSettings.isNotificationStatus();
        restoreTabEnabled = browserSettings.isRestoreClosed();

        // Ad blocking is read from its own helper, not the settings store, and onClick writes it
        // back through the same helper.
        adBlockEnabled = AdBlockWhitelistHelper.isAdblockEnabled(getActivity());

        // When enabled, a toggle shows the on drawable and plays feedback; otherwise it shows the
        // off drawable. All four toggles follow this pattern.
        if(fullScreenEnabled) {
            AppUtils.playFeedback();
            fullScreenImage.setImageResource(R.drawable.mic_new_toggle_on);
        }else {
            fullScreenImage.setImageResource(R.drawable.ic_new_toggle_off);
        }

        if(notificationEnabled) {
            AppUtils.playFeedback();
            notificationImage.setImageResource(R.drawable.mic_new_toggle_on);
        }else {
            notificationImage.setImageResource(R.drawable.ic_new_toggle_off);
        }

        if(adBlockEnabled) {
            AppUtils.playFeedback();
            adBlockImage.setImageResource(R.drawable.mic_new_toggle_on);
        }else {
            adBlockImage.setImageResource(R.drawable.ic_new_toggle_off);
        }

        if(restoreTabEnabled) {
            AppUtils.playFeedback();
            restoreTabImage.setImageResource(R.drawable.mic_new_toggle_on);
        }else {
            restoreTabImage.setImageResource(R.drawable.ic_new_toggle_off);
        }

        // Must run after searchEngineText is found, since it writes the engine name into that
        // view.
        updateSearchEngineLabel(searchEngineIndex);

        return rootView;
    }

    /**
     * Both HomeAppsListener callbacks are empty, so version changes and fetch completion have no
     * effect on this screen.
     */
    @Override
    public void onVersionChanged(VersionBean.TableVersion oldVersion, VersionBean.TableVersion newVersion) {

    }

    @Override
    public void onFetchFinished() {

    }


    /**
     * Maps a stored index to its label: 0 is Default, and 1 to 3 are the three named engines in
     * the same order as the choice list in onClick. Any other value leaves the current text
     * unchanged.
     */
    final void updateSearchEngineLabel(int searchEngineIndex) {
        switch (searchEngineIndex) {

            case 0:
                searchEngineText.setText("Default");
                break;
            case 1:
                searchEngineText.setText("Google");
                break;
            case 2:
                searchEngineText.setText("Bing");
                break;
            case 3:
                searchEngineText.setText("Yahoo");
                break;
        }
    }




    /**
     * Pending choice in the search-engine dialog. It is seeded from the store when the dialog
     * opens, changed by SearchEngineSelectListener on each tap, and saved only by
     * SearchEngineConfirmListener, so closing the dialog another way leaves the stored engine as
     * it was.
     */
    int selectedSearchEngine;

    @Override
    public void onClick(View view) {



        // Dispatches on the id of the tapped view; ids not listed below do nothing.
        switch (view.getId()) {


            // Finds which app currently handles a plain web link by resolving a browsable VIEW
            // intent for an http URI, counting only default-category matches.
            case R.id.defaultBrowserContainer: {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("http://"));

                if(getContext().getPackageManager() !=null) {

                    ResolveInfo info = null;
                    info = getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);


                    String currentDefaultActivity = info.activityInfo.packageName;

                    // The package android belongs to the system chooser, which answers when no
                    // default browser is set, so the default-browser prompt is shown with
                    // DefaultBrowserOkListener on OK. Any other package means a default already
                    // exists, and the user is sent to clear it.
                    if (currentDefaultActivity != null && currentDefaultActivity.equals("android")) {
                        if (getActivity() != null) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                            AppUtils.playFeedback();

                            builder.setTitle(R.string.default_Mi_browser_popup);
                            builder.setPositiveButton(R.string.action_ok,new DefaultBrowserOkListener(this));
                            AlertDialog alertDialog = builder.create();

                            // show() must come first because the buttons are created when the
                            // dialog is shown; getButton would otherwise return null.
                            alertDialog.show();

                            // Get the alert dialog buttons reference
                            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);


                            // Apply text color
                            positiveButton.setTextColor(getResources().getColor(R.color.micromax_orange));


                            // Apply rounded background and dialog width
                            if(alertDialog.getWindow() !=null && getActivity()!=null) {
                                alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                                DialogHelper.fitDialogWidth(getActivity(),alertDialog);
                            }


                        }
                    }else {
                        // Passes the current default's package so OK can open that package's
                        // app-details screen.
                        String defaultBrowserPackage = info.activityInfo.packageName;

                        if (getActivity() != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Please click on clear Defaults in next screen");
                            builder.setPositiveButton(R.string.action_ok, new AppDetailsListener(this, defaultBrowserPackage));
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();

                            // Get the alert dialog buttons reference
                            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            AppUtils.playFeedback();

                            // Apply text color
                            positiveButton.setTextColor(getResources().getColor(R.color.micromax_orange));

                            // Apply rounded background and dialog width
                            if(alertDialog.getWindow() !=null && getActivity()!=null) {
                                alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                                DialogHelper.fitDialogWidth(getActivity(),alertDialog);
                            }

                        }
                    }

                }
                break;
            }
            // Swaps the debug screen into settings_container and records the swap on the back
            // stack, so Back returns here. commitAllowingStateLoss lets the commit go through even
            // after the activity saved its state, but then this change may not be restored.
            case R.id.debugContainer: {
                SettingsActivity settingsActivity = (SettingsActivity) getActivity();
                if (settingsActivity != null) {

                    DebugSettingsFragment debugSettingsFragment = new DebugSettingsFragment();
                    FragmentTransaction transaction = settingsActivity.getSupportFragmentManager().beginTransaction();

                    transaction.replace(R.id.settings_container,debugSettingsFragment,null);
                    transaction.addToBackStack("Debug Settings");
                    transaction.commitAllowingStateLoss();
                }


                break;
            }

            // Opens a share chooser with plain text: the app name as subject and a store listing
            // link built from this app's package name as the body.
            case R.id.shareContainer: {

                SettingsActivity settingsActivity = (SettingsActivity) getActivity();
                if (settingsActivity != null) {

                    String appPackageName = settingsActivity.getPackageName();

                    try {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_SUBJECT, settingsActivity.getString(R.string.app_name));
                        String sAux = "\nLet me recommend you this application\n\n";
                        sAux = sAux + "https://play.google.com/store/apps/details?id=" + appPackageName + "\n\n";
                        i.putExtra(Intent.EXTRA_TEXT, sAux);

                        // Any exception from building or starting the chooser is caught, so the
                        // tap then has no visible effect.
                        settingsActivity.startActivity(Intent.createChooser(i, "choose one"));
                    } catch (Exception e) {
                    }
                }
                break;
            }

            case R.id.rateUsContainer: {
                new DialogManager().showRateUs(getActivity());
                break;
            }
            case R.id.updateContainer: {
                SettingsActivity settingsActivity = (SettingsActivity) getActivity();
                if (settingsActivity != null) {
                    // Returns RESULT_OK with an intent naming the main activity to whoever started
                    // this activity for a result, then closes settings.
                    settingsActivity.setResult(Activity.RESULT_OK, new Intent(settingsActivity, BrowserMainActivity.class));
                    settingsActivity.finish();
                }
                break;
            }
            case R.id.aboutContainer: {

                SettingsActivity settingsActivity = (SettingsActivity) getActivity();
                if (settingsActivity != null) {

                    // Uses the same replace-and-back-stack pattern as the debug row, under its own
                    // back-stack name.
                    AboutSettingsFragment aboutSettingsFragment = new AboutSettingsFragment();
                    FragmentTransaction transaction = settingsActivity.getSupportFragmentManager().beginTransaction();

                    transaction.replace(R.id.settings_container,aboutSettingsFragment,null);
                    transaction.addToBackStack("About Settings");
                    transaction.commitAllowingStateLoss();
                }

                break;
            }
            case R.id.clearBrowser: {

                SettingsActivity settingsActivity = (SettingsActivity) getActivity();
                if (settingsActivity != null) {

                    // Uses the same replace-and-back-stack pattern as the debug row, under its own
                    // back-stack name.
                    ClearDataFragment clearDataFragment = new ClearDataFragment();
                    FragmentTransaction transaction = settingsActivity.getSupportFragmentManager().beginTransaction();

                    transaction.replace(R.id.settings_container,clearDataFragment,null);
                    transaction.addToBackStack("Clear History Settings");
                    transaction.commitAllowingStateLoss();
                }
                break;
            }

            case R.id.searchEngineContainer: {

                if (getActivity() != null) {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setTitle(getResources().getString(R.string.title_search_engine));

                    // The order of these labels fixes the index stored for each engine and must
                    // match updateSearchEngineLabel.
                    CharSequence index[] = new CharSequence[]{"Default", "Google","Bing","Yahoo"};

                    // Start from the current engine so confirming without a new choice keeps it
                    selectedSearchEngine = browserSettings.getSearch();
                    alertDialogBuilder.setSingleChoiceItems(index, selectedSearchEngine, new SearchEngineSelectListener(this));
                    // A null listener only creates the OK button. The real handler is attached
                    // after show(), so tapping OK does not auto-dismiss before the choice is
                    // saved.
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.action_ok), null);

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    // Get the alert dialog buttons reference
                    Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

                    AppUtils.playFeedback();

                    // Apply text color
                    positiveButton.setTextColor(getResources().getColor(R.color.micromax_orange));

                    // Setting the listener on the button itself replaces the dialog's built-in
                    // dismiss-on-click, so SearchEngineConfirmListener dismisses after saving.
                    positiveButton.setOnClickListener(new SearchEngineConfirmListener(this,alertDialog));

                    // Apply rounded background and dialog width
                    if(alertDialog.getWindow() !=null) {
                        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);

                        DialogHelper.fitDialogWidth(getActivity(),alertDialog);
                    }

                }
                break;
            }
            case R.id.fullScreenImage: {
                // Each toggle case flips its field, swaps the image and writes the new value, with
                // feedback only when turning on. This row writes the hide-URL flag, so enabling it
                // stores true there.
                if (fullScreenEnabled) {
                    fullScreenImage.setImageResource(R.drawable.ic_new_toggle_off);
                    fullScreenEnabled = false;
                    browserSettings.setHideUrlDisabled(false);
                } else {
                    fullScreenEnabled = true;
                    AppUtils.playFeedback();
                    fullScreenImage.setImageResource(R.drawable.mic_new_toggle_on);
                    browserSettings.setHideUrlDisabled(fullScreenEnabled);
                }
                break;
            }

            case R.id.notificationImage: {

                if (notificationEnabled) {
                    notificationImage.setImageResource(R.drawable.ic_new_toggle_off);
                    notificationEnabled = false;
                    browserSettings.setNotificationStatus(false);
                } else {
                    notificationEnabled = true;
                    AppUtils.playFeedback();

                    notificationImage.setImageResource(R.drawable.mic_new_toggle_on);
                    browserSettings.setNotificationStatus(notificationEnabled);
                }

                // Runs in both directions and marks that the user changed the notification
                // preference.
                browserSettings.setNotificationPrefChanged(true);
                break;
            }
            case R.id.restoreTabImage: {
                if (restoreTabEnabled) {
                    restoreTabImage.setImageResource(R.drawable.ic_new_toggle_off);
                    restoreTabEnabled = false;
                    browserSettings.setRestoreClosed(false);
                } else {
                    restoreTabEnabled = true;
                    AppUtils.playFeedback();

                    restoreTabImage.setImageResource(R.drawable.mic_new_toggle_on);
                    browserSettings.setRestoreClosed(restoreTabEnabled);
                }
                break;
            }
            case R.id.adBlockImage: {
                // Writes through AdBlockWhitelistHelper, the same source onCreateView read the
                // state from.
                if (adBlockEnabled) {
                    adBlockImage.setImageResource(R.drawable.ic_new_toggle_off);
                    adBlockEnabled = false;

                    AdBlockWhitelistHelper.setAdblockEnabled(false);
                } else {

                    adBlockEnabled = true;
                    AppUtils.playFeedback();

                    adBlockImage.setImageResource(R.drawable.mic_new_toggle_on);

                    AdBlockWhitelistHelper.setAdblockEnabled(adBlockEnabled);
                }
                break;
            }
            case R.id.textSizeContainer: {

                if (getActivity() != null) {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    // Inflated with a null parent; the dialog supplies the parent when setView
                    // adds the layout.
                    LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.seek_popup_layout, null);
                    SeekBar seekBar = linearLayout.findViewById(R.id.text_size_seekbar);
                    TextView previewText = linearLayout.findViewById(R.id.textforsize);
                    TextView sizeText = linearLayout.findViewById(R.id.size_text);
                    TextView defaultText = linearLayout.findViewById(R.id.seekdefault);
                    TextView okText = linearLayout.findViewById(R.id.seekok);



                    AppUtils.playFeedback();

                    defaultText.setTextColor(getResources().getColor(R.color.micromax_orange));
                    okText.setTextColor(getResources().getColor(R.color.micromax_orange));

                    seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.micromax_orange), PorterDuff.Mode.MULTIPLY);
                    seekBar.getThumb().setColorFilter(getResources().getColor(R.color.micromax_orange), PorterDuff.Mode.SRC_ATOP);


                    // The change listener is attached before the progress is set, so moving the
                    // thumb to the stored value below can already reach the preview.
                    seekBar.setOnSeekBarChangeListener(new TextSizeChangeListener(previewText, sizeText));

                    // Slider positions 0 to 150 stand for text sizes 50 to 200, always offset by
                    // 50; a stored size of 100 puts the thumb at 50. setMax comes first because
                    // setProgress clamps to the current maximum, and a stored size above 150 would
                    // otherwise be cut to the default maximum of 100.
                    seekBar.setMax(150);
                    seekBar.setProgress(browserSettings.getTextSize() - 50);
                    alertDialogBuilder.setView(linearLayout);
                    alertDialogBuilder.setTitle(R.string.title_text_size);

                    // show() builds, displays and returns the dialog, so the dialog can be styled
                    // and handed to the OK listener.
                    final Dialog dialog = alertDialogBuilder.show();
                    if(dialog !=null && dialog.getWindow() !=null) {
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);

                        DialogHelper.fitDialogWidth(getActivity(),dialog);
                    }

                    // OK saves the slider value plus 50 and hides the dialog. Default writes 100
                    // at once and moves the thumb to 50, and the change listener reflects that in
                    // the preview.
                    okText.setOnClickListener(new TextSizeConfirmListener(this,seekBar,dialog));
                    defaultText.setOnClickListener(new TextSizeResetListener(this,seekBar));
                }
                break;
            }
        }


    }


    /**
     * Keeps the preview and the number in the text-size dialog in step with the slider. It only
     * displays values; saving is left to TextSizeConfirmListener.
     */
    private static class TextSizeChangeListener implements SeekBar.OnSeekBarChangeListener {



        private final TextView previewText;
        private final TextView sizeText;

        TextSizeChangeListener(TextView preview,TextView size) {
            previewText = preview;
            sizeText = size;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            previewText.setText("Drag the slider.");
            // The preview size in dp is (progress + 25) / 5, divided as integers before the float
            // cast. Progress 0 gives 5, 50 gives 15, 52 still gives 15 and 150 gives 35.
            previewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ((float) ((progress+25) / 5)));
            // The shown number is the size OK would store, progress plus 50, so positions 0 to 150
            // read 50 to 200.
            sizeText.setText(String.valueOf(progress+50));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
