/*
 * Shows a debug settings screen whose switches and pickers read and write values in the shared
 * SettingsStore. onCreateView inflates the layout, looks up the views, registers this fragment as
 * the click handler, loads each stored value into a field and draws each toggle image from it.
 * onClick then flips the matching field, swaps its on/off drawable and writes the new value back.
 * The user-agent, quick-access and server rows instead open AlertDialogs whose listeners receive
 * this fragment. The fields mirror the store, so settings must be assigned in onCreateView before
 * any click arrives.
 */
package com.lorbevel.browser.activity.Settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.cache.SettingsStore;
import app.util.AppUtils;
import com.lorbevel.browser.activity.dialog.DialogHelper;
import com.lorbevel.browser.app.BrowserApplication;
import com.micromaxinfo.browser.R;

public class DebugSettingsFragment extends Fragment implements View.OnClickListener {

    Toolbar toolbar;
    View rootView;

    LinearLayout userAgentContainer, quickAccessContainer, backButton,selectServerContainer;
    ImageView blockImageToggle, javaScriptToggle, leakCanaryToggle, nativeAdsToggle, intAdsToggle, newsOptionToggle, notificationToggle,debugNewsOptionToggle,customerToggle;
    TextView userAgentText, quickAccessText, appIdText, serverText,customerNameText;
    SettingsStore settings;
    /**
     * userAgentType runs from 1 to 4 as read by updateUserAgentText, while serverType is 0 or 1
     * and is also used directly as the server list position.
     */
    int userAgentType, appId, serverType;
    String quickAccessUrl;
    /**
     * Each flag holds the stored value loaded in onCreateView; onClick flips it and writes it
     * back, so image, field and store agree as long as changes go through onClick.
     */
    boolean blockImageEnabled, javaScriptEnabled, leakCanaryEnabled, nativeAdsEnabled, intAdsEnabled, debugNewsOptionEnabled, newsOptionEnabled,notificationEnabled,customerEnabled;

    public DebugSettingsFragment() {
    }

    /**
     * User Agent Setting
     */
    final void updateUserAgentText(int type) {
        // Maps the stored agent type to a label: 1 default, 2 desktop, 3 mobile, 4 custom; any
        // other value leaves the label as inflated. Because onCreateView passes the stored type
        // here, a stored 4 opens the custom-agent input dialog each time the view is built.
        switch (type) {
            case 1:
                userAgentText.setText(getResources().getString(R.string.agent_default));
                break;
            case 2:
                userAgentText.setText(getResources().getString(R.string.agent_desktop));
                break;
            case 3:
                userAgentText.setText(getResources().getString(R.string.agent_mobile));
                break;
            case 4:
                String title;
                userAgentText.setText(getResources().getString(R.string.agent_custom));
                // The dialog builder needs a host activity; when detached only the label is set
                // and no dialog is shown.
                if (getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    title = getResources().getString(R.string.title_user_agent);
                    builder.setTitle(title);
                    final EditText getInput = new EditText(getActivity());
                    builder.setView(getInput);
                    // CustomAgentListener gets this fragment and the EditText, so the typed text
                    // is read when OK is pressed rather than when the dialog is built.
                    builder.setPositiveButton(getResources().getString(R.string.action_ok), new CustomAgentListener(this, getInput));
                    AlertDialog dialog = builder.create();
                    dialog.show();

					/* Text Color set  */
                    Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    AppUtils.checkBrandTheme();
                    button.setTextColor(getResources().getColor(R.color.micromax_orange));
                    // getWindow can return null, in which case the rounded background and width
                    // fitting are skipped.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                        DialogHelper.fitDialogWidth(getActivity(), dialog);
                    }
                }
                break;
        }
    }

    /**
     * Sets the server label and also writes that server's base URL into the store as the quick
     * access URL: 0 selects the dev server, 1 production, and any other value changes neither
     * label nor store. It is called from onCreateView, so simply opening the screen rewrites the
     * stored quick access URL for the stored server.
     */
    final void updateServerText(int type) {
        switch (type) {
            case 0:
                serverText.setText(getResources().getString(R.string.server_dev));
                settings.setQuickAccessUrl("https://dev.service.example/");
                break;
            case 1:
                serverText.setText(getResources().getString(R.string.server_production));
                AppUtils.checkBrandTheme();
                settings.setQuickAccessUrl("https://prod.service.example/");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_debug, container, false);
        toolbar = rootView.findViewById(R.id.toolbar);
        userAgentContainer = rootView.findViewById(R.id.userAgentContainer);
        quickAccessContainer = rootView.findViewById(R.id.quickAccessLocationContainer);
        selectServerContainer = rootView.findViewById(R.id.selectserverlayout);
        blockImageToggle = rootView.findViewById(R.id.enableBlockImage);
        nativeAdsToggle = rootView.findViewById(R.id.enableNativeAdsImage);
        intAdsToggle = rootView.findViewById(R.id.enableIntAdsImage);
        newsOptionToggle = rootView.findViewById(R.id.enableNewsOptionImage);
        notificationToggle = rootView.findViewById(R.id.enableCreateNotificationImage);
        debugNewsOptionToggle = rootView.findViewById(R.id.enabledebugNewsOption);
        customerToggle=rootView.findViewById(R.id.enableCustomerImage);
        javaScriptToggle = rootView.findViewById(R.id.enableJavaScript);
        userAgentText = rootView.findViewById(R.id.textViewDefault);
        serverText = rootView.findViewById(R.id.selectedserver);
        quickAccessText = rootView.findViewById(R.id.quickAccessUrl);
        appIdText = rootView.findViewById(R.id.debug_app_id);
        customerNameText = rootView.findViewById(R.id.debug_customer_name);
        leakCanaryToggle = rootView.findViewById(R.id.leakCanary_switch_image);

        BrowserApplication.isLoggingEnabled();
        // The leak-detection toggle is disabled here, while its stored state is still drawn
        // further down.
        leakCanaryToggle.setEnabled(false);

        backButton = toolbar.findViewById(R.id.back);

        // The toolbar back control goes through the host activity's onBackPressed, so the
        // activity's back-stack handling decides what closes.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
			public void onClick(View v) {
				if (getActivity() != null)
					getActivity().onBackPressed();
			}
        });

        // Every other interactive view shares this fragment's onClick, which tells them apart by
        // view id.
        userAgentContainer.setOnClickListener(this);
        blockImageToggle.setOnClickListener(this);
        nativeAdsToggle.setOnClickListener(this);
        intAdsToggle.setOnClickListener(this);
        javaScriptToggle.setOnClickListener(this);
        // The quick access row is hidden, so the user cannot tap it while it stays GONE.
        quickAccessContainer.setVisibility(View.GONE);
        quickAccessContainer.setOnClickListener(this);
        leakCanaryToggle.setOnClickListener(this);
        selectServerContainer.setOnClickListener(this);
        newsOptionToggle.setOnClickListener(this);
        notificationToggle.setOnClickListener(this);
        debugNewsOptionToggle.setOnClickListener(this);
        customerToggle.setOnClickListener(this);

        // Every later read and write in this class goes through this one store instance, obtained
        // from the host activity.
        settings = SettingsStore.getInstance(getActivity());

        // Snapshot of the stored values; onClick updates these fields and the store together.
        userAgentType = settings.getAgentChoose();
        serverType = settings.getServerChoose();
        blockImageEnabled = settings.isBlockImages();
        nativeAdsEnabled = settings.isVmaxNativeAdViewEnable();
        intAdsEnabled = settings.isVmaxIntAdViewEnable();
        javaScriptEnabled = settings.isJavaEnabled();
        quickAccessUrl = settings.getQuickAccessUrl();
        appId = settings.getAppId();

        leakCanaryEnabled = settings.isLeakCanary();
        newsOptionEnabled = settings.isNewsOptionStatus();
        notificationEnabled = settings.isMenuNotification();
        debugNewsOptionEnabled = settings.isDebugStatus();
        customerEnabled = settings.isCustomerStatus();

        // preload settings from the store
        quickAccessText.setText(quickAccessUrl);
        customerNameText.setText(settings.getCustomerName());
        // An appId of 0 counts as unset and leaves the id label as inflated; a value such as 42 is
        // shown as "42".
        if (appId != 0) {
            appIdText.setText(String.format("%s", appId));
        }

        // Each toggle shows the on drawable when its flag is true and the off drawable otherwise.
        if (blockImageEnabled) {
            blockImageToggle.setImageResource(R.drawable.mic_new_toggle_on);
        } else {
            blockImageToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }


        if (nativeAdsEnabled) {
            nativeAdsToggle.setImageResource(R.drawable.mic_new_toggle_on);
        } else {
            nativeAdsToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }

        if (intAdsEnabled) {
            intAdsToggle.setImageResource(R.drawable.mic_new_toggle_on);
        } else {
            intAdsToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }


        if (javaScriptEnabled) {
            javaScriptToggle.setImageResource(R.drawable.mic_new_toggle_on);
        } else {
            javaScriptToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }

        if (leakCanaryEnabled) {
            leakCanaryToggle.setImageResource(R.drawable.mic_new_toggle_on);
        } else {
            leakCanaryToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }

        if (debugNewsOptionEnabled){
            debugNewsOptionToggle.setImageResource(R.drawable.mic_new_toggle_on);
        } else {
            debugNewsOptionToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }

        if ( newsOptionEnabled) {
            newsOptionToggle.setImageResource(R.drawable.mic_new_toggle_on);
        } else{
            newsOptionToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }

        if (notificationEnabled){
            notificationToggle.setImageResource(R.drawable.mic_new_toggle_on);
        }else {
            notificationToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }
        if (customerEnabled)
            customerToggle.setImageResource(R.drawable.mic_new_toggle_on);
         else
        customerToggle.setImageResource(R.drawable.ic_new_toggle_off);

        // Run last, after settings is assigned, because updateServerText writes to the store and
        // updateUserAgentText may open a dialog.
        updateUserAgentText(userAgentType);
        updateServerText(serverType);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Toggle cases flip their field, swap the drawable and persist the new value at once with
        // no confirm step; dialog cases check getActivity first because the builders need it.
        switch (v.getId()) {

            case R.id.userAgentContainer:
                if (getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.title_user_agent));
                    // Re-read from the store so the dialog reflects any change saved since the
                    // view was built.
                    userAgentType = settings.getAgentChoose();
                    // Agent types start at 1 but list positions at 0, so a stored 3 checks item 2;
                    // a stored 0 gives -1, which shows no item checked.
                    int checkedItem = userAgentType - 1;
                    // The selection listener and the OK listener are separate objects, each given
                    // this fragment.
                    builder.setSingleChoiceItems(R.array.user_agent, checkedItem, new DebugSelectListener(this));
                    builder.setPositiveButton(getResources().getString(R.string.action_ok), new DebugApplyListener(this));
                    final AlertDialog dialog = builder.create();
                    dialog.show();
					/* Text Color set  */
                    Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    AppUtils.checkBrandTheme();
                    button.setTextColor
                            (getResources().getColor(R.color.micromax_orange));

                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                        DialogHelper.fitDialogWidth(getActivity(), dialog);
                    }
                }
                break;

            case R.id.enableBlockImage:
                if (blockImageEnabled) {
                    blockImageToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    blockImageEnabled = false;
                } else {
                    AppUtils.checkBrandTheme();
                    blockImageToggle.setImageResource(R.drawable.mic_new_toggle_on);
                    blockImageEnabled = true;
                }
                settings.setBlockImages(blockImageEnabled);
                break;


            case R.id.enableNativeAdsImage:
                if (nativeAdsEnabled) {
                    nativeAdsToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    nativeAdsEnabled = false;
                } else {
                    AppUtils.checkBrandTheme();
                    nativeAdsToggle.setImageResource(R.drawable.mic_new_toggle_on);
                    nativeAdsEnabled = true;
                }
                // The new ad flag is saved immediately, and the toast asks the user to restart the
                // browser.
                settings.setVmaxNativeAdViewEnable(nativeAdsEnabled);
                Toast.makeText(getContext(),"Please restart the Browser",Toast.LENGTH_LONG).show();
                break;

            case R.id.enableIntAdsImage:
                if (intAdsEnabled) {
                    intAdsToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    intAdsEnabled = false;
                } else {
                    AppUtils.checkBrandTheme();
                    intAdsToggle.setImageResource(R.drawable.mic_new_toggle_on);
                    intAdsEnabled = true;
                }
                settings.setVmaxIntAdViewEnable(intAdsEnabled);
                Toast.makeText(getContext(),"Please restart the Browser",Toast.LENGTH_LONG).show();
                break;

            case R.id.enableJavaScript:
                if (javaScriptEnabled) {
                    javaScriptToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    javaScriptEnabled = false;
                } else {
                    AppUtils.checkBrandTheme();
                    javaScriptToggle.setImageResource(R.drawable.mic_new_toggle_on);
                    javaScriptEnabled = true;
                }
                settings.setJavaEnabled(javaScriptEnabled);
                break;

            case R.id.quickAccessLocationContainer:
                if (getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.title_custom_quickaccesspage));
                    final EditText input = new EditText(getActivity());

                    quickAccessUrl = settings.getQuickAccessUrl();
                    if (quickAccessUrl.startsWith("http://")) {
                        input.setText(quickAccessUrl);
                    } else {
                        input.setText("https://www.google.com");
                    }

                    builder.setView(input);
                    // DebugTextInputListener gets the EditText so it can read the edited text when
                    // OK is pressed.
                    builder.setPositiveButton(getResources().getString(R.string.action_ok), new DebugTextInputListener(this, input));

                    AlertDialog dialog = builder.create();
                    dialog.show();

					/* Text Color set  */
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.micromax_orange));
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                        DialogHelper.fitDialogWidth(getActivity(), dialog);
                    }
                }
                break;

            case R.id.leakCanary_switch_image:
                if (leakCanaryEnabled) {
                    leakCanaryToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    leakCanaryEnabled = false;
                } else {
                    AppUtils.checkBrandTheme();
                    leakCanaryToggle.setImageResource(R.drawable.mic_new_toggle_on);
                    leakCanaryEnabled = true;
                }
                settings.setLeakCanary(leakCanaryEnabled);
                break;

            case R.id.enableNewsOptionImage:
                if (newsOptionEnabled) {
                    newsOptionToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    // Besides the status flag, this toggle writes a separate string code to the
                    // store: "pv" when turned off and "np" when turned on.
                    settings.setNewsOption("pv");
                    newsOptionEnabled = false;
                    }else{
                    AppUtils.checkBrandTheme();
                    newsOptionToggle.setImageResource(R.drawable.mic_new_toggle_on);
                    settings.setNewsOption("np");
                    newsOptionEnabled = true;
                }
                settings.setNewsOptionStatus(newsOptionEnabled);
                break;

            case R.id.enableCreateNotificationImage:
                if (notificationEnabled){
                    notificationToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    notificationEnabled = false;
                }else {
                    AppUtils.checkBrandTheme();
                    notificationToggle.setImageResource(R.drawable.mic_new_toggle_on);
                    notificationEnabled = true;
                }
                settings.setMenuNotification(notificationEnabled);
                break;

            case R.id.enabledebugNewsOption:
                if (debugNewsOptionEnabled) {
                    debugNewsOptionToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    debugNewsOptionEnabled = false;
                }else{
                    AppUtils.checkBrandTheme();
                    debugNewsOptionToggle.setImageResource(R.drawable.mic_new_toggle_on);
                    debugNewsOptionEnabled = true;
                }
                settings.setDebugStatus(debugNewsOptionEnabled);
                break;

            case R.id.enableCustomerImage:
                if (customerEnabled){
                    customerToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    customerEnabled = false;
                }else {
                    AppUtils.checkBrandTheme();
                    customerToggle.setImageResource(R.drawable.mic_new_toggle_on);
                    customerEnabled = true;
                }
                settings.setCustomerStatus(customerEnabled);
                break;


            case R.id.selectserverlayout:
                if (getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.title_select_server));
                    // Server positions start at 0 like the stored value, so it is passed through
                    // unchanged; a stored 1 checks the second entry.
                    serverType = settings.getServerChoose();
                    int checkedItem = serverType;

                    builder.setSingleChoiceItems(R.array.select_server, checkedItem, new DebugOptionListener(this));
                    // OK goes to RestartBrowserListener, while taps on list entries go to
                    // DebugOptionListener.
                    builder.setPositiveButton(getResources().getString(R.string.action_ok), new RestartBrowserListener(this));
                    AlertDialog dialog = builder.create();
                    dialog.show();

					/* Text Color set  */
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor
                            (getResources().getColor(R.color.micromax_orange));
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                        DialogHelper.fitDialogWidth(getActivity(), dialog);
                    }
                }
                break;
        }
    }

}
