/*
 * Supplies up to three home pages to a ViewPager and runs the app validation handshake with the
 * server. The constructor registers the adapter with ActivityLifecycleNotifier and VersionStore
 * and may open a setup progress dialog, which onVersionChanged closes one second after the new
 * table version is saved. Validation starts only after both onFirstReady and onSecondReady have
 * been called: validateApp gathers device details and sends either a full registration request (no
 * app id yet) or a short one. Its reply stores the app id, server version, customer name and
 * notification state. revalidateApp later resends just the app id and client id through
 * ValidateAppCallback.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.cache.SettingsStore;
import app.util.AppUtils;
import browser.permission.ActivityLifecycleNotifier;
import browser.permission.VersionCallback;
import com.lorbevel.browser.activity.QuickAccess.services.ServicesFragment;
import com.lorbevel.browser.activity.QuickAccess.data.VersionListener;
import com.lorbevel.browser.activity.QuickAccess.loader.VersionStore;
import com.lorbevel.browser.activity.dialog.DialogManager;
import com.lorbevel.browser.beans.ValidateAppBean;
import com.lorbevel.browser.beans.VersionBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.lorbevel.browser.fcm.AcknowledgementScheduler;
import com.lorbevel.browser.fcm.PushTopicManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuickAccessPagerAdapter extends FragmentPagerAdapter implements VersionCallback, VersionListener {

    /**
     * Returned by getCount; getItem only knows positions 0 to 2, so a value above 3 would make the
     * pager ask for a null fragment.
     */
    int pageCount;
    /**
     * The device and install values from here to fcmTopic are refilled on every validateApp call
     * just before the request is built.
     */
    String userToken = "";
    String osVersion = "";
    String deviceBrand = "";
    String deviceModel = "";
    String screenSize = "";
    String clientId = "";
    String downloadFlag = "";
    String storedUrl = "";
    String openMode = "";
    String appVersion = "";
    String launchUrl = "";
    String androidId = "";
    String countryCode = "";
    String referrer = "";
    String fcmToken = "";
    String fcmTopic = "";

    /**
     * appStatus holds the stored app id, where 0 means the device has not yet been registered;
     * configVersion is the stored server version.
     */
    int appStatus, configVersion;
    Context context;
    Activity activity;
    private HomeDataController browserController;
    private SettingsStore preferenceStore;

    ActivityLifecycleNotifier eventHub;

    VersionStore versionConfig = null;
    String TAG = QuickAccessPagerAdapter.class.getName();
    StringBuffer deviceRamInfo;
    DialogManager dialogHelper;
    /**
     * Counts the two readiness signals; validateApp runs when the count reaches exactly 2, in
     * either order, and a third signal does not run it again.
     */
    private int readyCount = 0;

    /**
     * Tracked in setPrimaryItem so callers can reach the page that is currently shown.
     */
    Fragment currentFragment;

    /**
     * The context must be an Activity because it is cast here. Registering with the notifier and
     * the VersionStore is what makes onVersionChanged reach this adapter.
     */
    public QuickAccessPagerAdapter(FragmentManager fragmentManager, int pageCount, Context context) {
        super(fragmentManager);

        this.pageCount = pageCount;
        this.context = context;
        activity = (Activity) context;
        browserController = HomeDataController.getInstance(context);
        preferenceStore = SettingsStore.getInstance(this.context);
        eventHub = ActivityLifecycleNotifier.getInstance();
        eventHub.setListener(this);

        dialogHelper = new DialogManager();
        // The setup dialog shows only while the stored flag is true; onVersionChanged clears it,
        // so later adapters skip the dialog.
        if (preferenceStore.isShowDialog()) {
            dialogHelper.showProgress(this.context, "Setting up the App..");
        }

        versionConfig = VersionStore.getInstance();
        versionConfig.register(this);

        new QuickAccessDataLoader(this.context);

        // The advertising id is fetched only when none is stored yet.
        String adId = preferenceStore.getFacebookAdId();
        if (adId == null || adId.length() == 0) {
            AppUtils.fetchAdvertisingId(this.context);
        }

    }

    /**
     * Builds the validation request from device and settings values and posts it with
     * requestState. The response handler below stores the outcome and may call this method again.
     */
    private void validateApp() {
        appStatus = preferenceStore.getAppId();
        configVersion = preferenceStore.getServerVersion();
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        clientId = preferenceStore.getDeviceGcmId();
        userToken = preferenceStore.getDeviceImei();
        appVersion = "3.0.9";
        osVersion = Build.VERSION.RELEASE;
        deviceBrand = Build.BRAND;
        deviceModel = Build.MODEL;

        deviceRamInfo = new StringBuffer();
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
        }
        // Total RAM in MiB, e.g. 3,221,225,472 bytes / 1,048,576 = 3072. If no ActivityManager is
        // available, totalMem stays 0 and "0" is sent.
        long availableMegs = mi.totalMem / 1048576L;
        deviceRamInfo.append(availableMegs);
        Log.d(TAG, "RAM " + deviceRamInfo);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Without a display the metrics stay at zero, giving "0X0"; a 1080 by 2340 screen gives
        // "1080X2340".
        Display display = null;
        if (wm != null) {
            display = wm.getDefaultDisplay();
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (display != null) {
            display.getMetrics(outMetrics);
        }
        screenSize = Integer.toString(outMetrics.widthPixels) +
                "X" + Integer.toString(outMetrics.heightPixels);


        // openMode defaults to "open". A stored download source becomes the launch URL, and it
        // replaces openMode only when the stored medium is exactly "storeurl".
        downloadFlag = "download";
        openMode = "open";
        storedUrl = preferenceStore.getDownloadSource();
        if (storedUrl != null && storedUrl.length() > 0) {
            launchUrl = storedUrl;
            String medium = preferenceStore.getDownloadMedium();
            if (medium != null && !medium.isEmpty() && medium.equals("storeurl")) {
                openMode = storedUrl;
            }
        }
        // The customer name is set to openMode before the request; a successful reply overwrites
        // it at the step below.
        preferenceStore.setCustomerName(openMode);
        countryCode = preferenceStore.getNewCityName();
        fcmTopic = preferenceStore.getNewLanguageName();
        referrer = preferenceStore.getDownloadMedium();
        fcmToken = preferenceStore.getDownloadTerm();
        ValidateAppBean.Request validateRequest;
        ValidateAppBean bean = new ValidateAppBean();
        // App id 0 sends the long registration form with every device field; otherwise the short
        // form with ids, versions and location is sent.
        if (appStatus == 0) {
            preferenceStore.setDeviceGcmIdTime(System.currentTimeMillis());
            validateRequest = bean.new Request(appStatus, androidId, clientId, userToken, "",
                    appVersion, deviceModel, deviceBrand, deviceRamInfo, screenSize, osVersion,
                    downloadFlag, launchUrl, "", "", openMode, "", "",
                    countryCode, fcmTopic, configVersion, referrer, fcmToken);

        } else {
            validateRequest = bean.new Request(appStatus, appVersion, configVersion,
                    deviceBrand, openMode, clientId, userToken, countryCode, fcmTopic);

        }

        Callback responseCallback = new Callback<ValidateAppBean.Response>() {
            @Override
            public void onResponse(Call<ValidateAppBean.Response> apicall,
                                  Response<ValidateAppBean.Response> response) {
                try {
                    ValidateAppBean.Response appResponseBean = response.body();
                    if (appResponseBean.getError() == 0) {
                        // save the app id
                        Log.d(TAG, Integer.toString(appResponseBean.getError()));
                        preferenceStore.setAppId(appResponseBean.getData().getId());
                        preferenceStore.setServerVersion(appResponseBean.getData().getServerVersion());
                        // The server's notification status is applied only while the local flag is
                        // false, so that flag keeps the current setting.
                        if (!preferenceStore.isValidateAppNotiStatus()) {
                            if (appResponseBean.getData().getNotification_status() == 0) {
                                preferenceStore.setNotificationStatus(false);
                            } else {
                                preferenceStore.setNotificationStatus(true);
                            }
                        }
                        // The global shard topic is subscribed once: the flag is set to 1 after
                        // the first reply with a positive id.
                        if (preferenceStore.getSegmentTopic() == 0 && appResponseBean.getData().getId() > 0) {
                            PushTopicManager pushTopicManager = new PushTopicManager(context);
                            pushTopicManager.subscribeGlobalShardTopic();
                            preferenceStore.setSegmentTopic(1);

                        }
                        // When the customer status flag is set, the name is forced to "testing"
                        // instead of the server's value.
                        if (preferenceStore.isCustomerStatus()) {
                            preferenceStore.setCustomerName("testing");
                        } else {
                            preferenceStore.setCustomerName(appResponseBean.getData().getCustomerName());
                        }

                        // A reply that assigns id 0 runs validateApp again; since id 0 was just
                        // stored, the long registration form is resent.
                        if (appResponseBean.getData().getId()==0){
                            validateApp();
                        }
                        // move push topic subscriptions from the old city and language to the new ones
                        if (preferenceStore.getChangeCountry().equals("India")) {
                            PushTopicManager pushTopicManager = new PushTopicManager(context);
                            pushTopicManager.unsubscribeTopic(preferenceStore.getOldCityName());
                            pushTopicManager.unsubscribeTopic(preferenceStore.getOldLanguageName());
                            pushTopicManager.subscribeTopic(preferenceStore.getNewCityName());
                            pushTopicManager.subscribeTopic(preferenceStore.getNewLanguageName());
                        }

                        AcknowledgementScheduler pushAckScheduler = new AcknowledgementScheduler(context);
                        pushAckScheduler.scheduleInstanceIdDeletion();
                        AppUtils.refreshAppState(context);
                    } else {
                        Log.d(TAG, Integer.toString(appResponseBean.getError()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ValidateAppBean.Response> apicall, Throwable raw) {
                Log.d(TAG, "Failure");
            }
        };

        // The same requestState entry point that QuickAccessDataLoader uses, here with a
        // ValidateAppBean request.
        browserController.requestState(responseCallback, validateRequest);
    }


    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * One of the two readiness signals; see onSecondReady.
     */
    public void onFirstReady() {
        readyCount++;
        if (readyCount == 2) {
            validateApp();
        }
    }

    /**
     * Does nothing until a positive app id is stored. The short request carries only the id and
     * the current client id, and its reply is only logged.
     */
    public void revalidateApp() {
        clientId = preferenceStore.getDeviceGcmId();
        appStatus = preferenceStore.getAppId();

        if (appStatus > 0) {
            ValidateAppBean bean = new ValidateAppBean();
            ValidateAppBean.Request validateRequest = bean.new Request(appStatus, clientId);
            Callback responseCallback = new ValidateAppCallback(this);
            preferenceStore.setDeviceGcmIdTime(System.currentTimeMillis());
            browserController.sendLaunch(responseCallback, validateRequest);
        }
    }

    /**
     * Refreshes the database and saves the new table version. After one second it closes the
     * dialog only if the activity is still running, but clears the show-dialog flag either way.
     * The Handler is bound to the calling thread's looper.
     */
    @Override
    public void onVersionChanged(VersionBean.TableVersion tableVersion) {
        browserController.refreshDatabase(context);
        browserController.saveTableVersion(tableVersion);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!activity.isFinishing())
                    dialogHelper.dismissProgress();
                preferenceStore.setShowDialog(false);
            }
        }, 1000);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Keeps a reference to the page the pager reports as primary, before the superclass
        // handles it.
        if (currentFragment != object) {
            currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public void onSecondReady() {
        readyCount++;
        if (readyCount == 2) {
            validateApp();
        }
    }

    @Override
    public Fragment getItem(int i) {
        // Position 0 is the home feed, 1 the services page and 2 the quick services page; any
        // other index returns null.
        if (i == 0) {
            return new HomeFragment();
        } else if (i == 1) {
            return new ServicesFragment();
        } else if (i == 2) {
            return new QuickServicesFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

}
