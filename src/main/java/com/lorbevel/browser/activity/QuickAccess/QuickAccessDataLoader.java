/*
 * Issues the home screen's server requests and writes what comes back into SettingsStore, the
 * HomeDataController database and the loader singletons. fetchVersion saves settings from the
 * table version, including the scan value that loadCarousels later reads to choose between
 * CampaignCallback and ScandidCategoryCallback. fetchContentProviders replaces the stored provider
 * rows, rebuilds the ad-block whitelist and then starts the carousel loader. The two report
 * methods send the chosen city and language and, once the server accepts them, move push topic
 * subscriptions and record the new names as the old ones. Every response handler catches its own
 * exceptions, so a bad body only prints a stack trace.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.content.Context;
import android.util.Log;

import com.lorbevel.browser.activity.AdBlock.AdBlockWhitelistHelper;
import com.lorbevel.browser.activity.dialog.DialogManager;
import com.lorbevel.browser.beans.ContentProviderBean;
import com.lorbevel.browser.beans.LaunchBean;
import com.lorbevel.browser.beans.StateBean;
import com.lorbevel.browser.beans.VersionBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.lorbevel.browser.fcm.PushTopicManager;

import app.cache.SettingsStore;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class QuickAccessDataLoader {

    /**
     * Set on the first fetchVersion call, so later calls on the same instance return at once.
     */
    private boolean isLoading = false;
    /**
     * Guards fetchContentProviders in the same way: one provider request per loader instance.
     */
    private boolean isNewsLoading = false;
    private HomeDataController browserController;
    private SettingsStore preferenceStore;
    /**
     * Package-visible so CampaignCallback and ScandidCategoryCallback can log under this tag.
     */
    String TAG = QuickAccessDataLoader.class.getName();
    /**
     * Also read by the callback classes to reach the CampaignLoader singleton.
     */
    Context context;
    DialogManager dialogHelper;

    /**
     * Only caches the controller and settings singletons; no request is sent until one of the
     * fetch or report methods is called.
     */
    public QuickAccessDataLoader(Context context) {
        this.context = context;
        dialogHelper = new DialogManager();
        browserController = HomeDataController.getInstance(context);
        preferenceStore = SettingsStore.getInstance(context);

    }

    /**
     * Data Fetch Version  for Home regional apps from server
     */
    public void fetchVersion(boolean showDialog, boolean forceUpdate, boolean allowSkip, boolean isSetup) {
        // The flag is set before the callback is built, so a second call made while the first
        // request is in flight is ignored.
        if (isLoading) return;
        isLoading = true;
        Callback responseCallback = new Callback<VersionBean>() {
            @Override
            public void onResponse(Call<VersionBean> apicall, Response<VersionBean> response) {
                // A null body or null table version throws inside this try; it is printed and the dialog closed.
                try {
                    VersionBean versionBean = response.body();
                    VersionBean.TableVersion version = versionBean.getTableVersion();

                    // Only error code 0 updates settings; any other code just logs and closes the
                    // progress dialog.
                    if (versionBean.getError() == 0) {
                        Log.d(TAG, Integer.toString(versionBean.getError()));
                        // If saving one setting throws, the ones after it are skipped, but the
                        // table version comparison below still runs.
                        try {
                            preferenceStore.setAppLaunchPage(version.getApp_launch_page());
                            preferenceStore.setPublicVibeLayout(version.getPv_layout());
                            preferenceStore.setPublicVibeUrl(version.getPv_urls());
                            preferenceStore.setFastDownload(version.getFast_download());
                            preferenceStore.setValidateAppTimer(version.getDau2_timer());
                            preferenceStore.setScanDidValue(version.getScandid_carousel2());
                            preferenceStore.setSearchBarStatus(version.getSearch_bar());
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // The previously saved table version is the first stored row; with none
                        // saved, an empty TableVersion is used, so on a first run the new version
                        // is compared against blank values.
                        VersionBean.TableVersion tableVersion = new VersionBean.TableVersion();
                        List<VersionBean.TableVersion> tableVersions = browserController.getTableVersions();
                        if (tableVersions.size() > 0) {
                            tableVersion = tableVersions.get(0);
                        }

                        //Will Update  Apps Data
                        com.lorbevel.browser.activity.QuickAccess.loader.HomeAppsLoader.getInstance(context).onVersionChanged(tableVersion, version);
                        // The progress dialog is closed first, and then the server's minimum and
                        // maximum app versions are checked together with the caller's force and
                        // skip flags.
                        dialogHelper.dismissProgress();
                        dialogHelper.checkForUpdate(context, version.getMinAppVersion(), version.getMaxAppVersion(),
                                forceUpdate, allowSkip);

                    } else {
                        Log.d(TAG, Integer.toString(versionBean.getError()));
                        dialogHelper.dismissProgress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dialogHelper.dismissProgress();
                }

            }

            @Override
            public void onFailure(Call<VersionBean> apicall, Throwable raw) {
                dialogHelper.dismissProgress();
            }
        };

        // The dialog is opened after the callback is built but before the request goes out;
        // isSetup only changes the message text.
        if (showDialog) {
            if (isSetup) {
                dialogHelper.showProgress(context, "Setting up the App..");
            } else {
                dialogHelper.showProgress(context, "Please Wait...");
            }
        }

        browserController.requestServices(responseCallback);
    }

    /**
     * Data Fetch Content providers APIs, once per loader
     *
     */

    public void fetchContentProviders() {

        if (isNewsLoading) return;
        isNewsLoading = true;
        Callback responseCallback = new Callback<ContentProviderBean>() {
            @Override
            public void onResponse(Call<ContentProviderBean> apicall, Response<ContentProviderBean> response) {

                try {
                    ContentProviderBean contenProviderBean = response.body();
                    // This bean reports its status through getErrorCode, not getError as the other
                    // responses here do.
                    if (contenProviderBean.getErrorCode() == 0) {
                        Log.d(TAG, Integer.toString(contenProviderBean.getErrorCode()));

                        ArrayList<ContentProviderBean.CPAPIs> cptabledata = contenProviderBean.getData();
                        // Stored rows are cleared only when the reply has at least one row, so an
                        // empty or missing list keeps the previous providers.
                        if (cptabledata != null && cptabledata.size() > 0) {
                            browserController.clearCpApis(context);
                            browserController.saveCpApis(context, cptabledata);
                        }
                        if (cptabledata != null && !cptabledata.isEmpty()) {
                            for (int i = 0; i < cptabledata.size(); i++) {
                                String launchUrl = cptabledata.get(i).getLaunchUrl();
                                if ("adblock_whitelist".equals(cptabledata.get(i).getName())) {
                                    // Splits on commas and trims the spaces around them, e.g.
                                    // "a.com , b.com" gives "a.com" and "b.com".
                                    String[] array = launchUrl.split("\\s*,\\s*");
                                    // The whitelist is rebuilt from scratch: the user's own sites
                                    // from preferences (split on bare commas, no trimming) and
                                    // then the server entries. If several rows carry this name,
                                    // each one clears what the row before it added.
                                    AdBlockWhitelistHelper.clearWhitelist();
                                    String userAdBlockedSites = preferenceStore.getUserAdBlockedSites();
                                    AdBlockWhitelistHelper.addWhitelistedDomains(userAdBlockedSites.split(","));
                                    for (String s : array) {
                                        AdBlockWhitelistHelper.addToWhitelist(s);
                                    }
                                }
                            }
                        }
                        browserController.getLaunchUrlByName(context, "news_option");
                        preferenceStore.setLatestNewsOption("newstrack");

                        // Runs only after a successful provider reply, so the carousels load once
                        // the provider rows are saved.
                        com.lorbevel.browser.activity.QuickAccess.loader.CarouselLoader.getInstance(context).load();

                    } else {

                        Log.d(TAG, Integer.toString(contenProviderBean.getErrorCode()));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ContentProviderBean> apicall, Throwable raw) {
                Log.d(TAG, "Failure");
            }
        };

        // The customer name sent here is written by QuickAccessPagerAdapter.validateApp and its
        // response handler.
        browserController.requestState(responseCallback, preferenceStore.getCustomerName());
    }

    /**
     * The scan value comes from the version response saved in fetchVersion. At 0 the campaign list
     * is requested; any other value requests the category-wise carousels. Both callbacks end in
     * CampaignLoader.loadCampaigns, each with one of its two lists.
     */
    public void loadCarousels() {
        if (preferenceStore.getScanDidValue() == 0) {
            CampaignCallback campaignCallback = new CampaignCallback(this);
            browserController.requestAll(campaignCallback);
        } else {
            ScandidCategoryCallback scandidCategoryCallback = new ScandidCategoryCallback(this);
            browserController.requestVersion(scandidCategoryCallback);
        }
    }

    /**
     * Sends the app id with the new city and language. The old topic names are kept by the
     * callback so that the subscriptions can be moved after the server accepts the change.
     */
    public void reportStateWithCountry(final String oldCityTopic,
                                       final String oldLanguageTopic,
                                       final String cityName,
                                       final String languageName) {
        Callback responseCallback = new Callback<StateBean.Response>() {
            @Override
            public void onResponse(Call<StateBean.Response> apicall, Response<StateBean.Response> response) {
                try {
                    StateBean.Response stateResponse = response.body();
                    // A non-zero error returns before the stored names change, so the old topics
                    // stay recorded for the next attempt.
                    if (stateResponse.getError() != 0) {
                        Log.d(TAG, "Error Code Update 1");
                        return;
                    }

                    Log.d(TAG, "Status Update 1");
                    // The topic move happens only for this one country value; the names below are
                    // stored either way.
                    if (preferenceStore.getChangeCountry().equals("India")) {
                        PushTopicManager pushTopicManager = new PushTopicManager(context);
                        pushTopicManager.unsubscribeTopic(oldLanguageTopic);
                        pushTopicManager.unsubscribeTopic(oldCityTopic);
                        pushTopicManager.subscribeTopic(languageName);
                        pushTopicManager.subscribeTopic(cityName);
                    }

                    // Recording the new names as the old ones lets the next change unsubscribe
                    // from these topics.
                    preferenceStore.setOldLanguageName(languageName);
                    preferenceStore.setOldCityName(cityName);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            // A network failure leaves both the subscriptions and the stored names unchanged.
            @Override
            public void onFailure(Call<StateBean.Response> apicall, Throwable raw) {
            }
        };

        StateBean stateBean = new StateBean();
        SettingsStore preferenceStore = null;

        SettingsStore mPrefs = preferenceStore.getInstance(context);
        int appid = mPrefs.getAppId();
        // The request carries only the app id and the new names; the old topics never leave the
        // device.
        StateBean.Request stateBeanRequest = stateBean.new Request(
                appid,
                cityName,
                languageName);
        browserController.requestState(responseCallback, stateBeanRequest);
    }

    /**
     * The language-only variant: the city is sent as null, and the request goes through sendLaunch
     * instead of requestState.
     */
    public void reportStateToken(final String oldLanguageTopic, final String languageName) {
        Callback responseCallback = new Callback<StateBean.Response>() {
            @Override
            public void onResponse(Call<StateBean.Response> apicall, Response<StateBean.Response> response) {
                try {
                    StateBean.Response stateResponse = response.body();
                    if (stateResponse.getError() != 0) {
                        Log.d(TAG, "Error Code Update 2");
                        return;
                    }
                    Log.d(TAG, "Status Update 2");
                    if (preferenceStore.getChangeCountry().equals("India")) {
                        PushTopicManager pushTopicManager = new PushTopicManager(context);
                        pushTopicManager.unsubscribeTopic(oldLanguageTopic);
                        pushTopicManager.subscribeTopic(languageName);
                    }
                    // Only the language name is recorded; the stored city name is left as it was.
                    preferenceStore.setOldLanguageName(languageName);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StateBean.Response> apicall, Throwable raw) {
            }
        };

        StateBean stateBean = new StateBean();
        SettingsStore mPrefs = SettingsStore.getInstance(context);
        int appId = mPrefs.getAppId();
        StateBean.Request stateBeanRequest = stateBean.new Request(
                appId,
                null,
                languageName);
        browserController.sendLaunch(responseCallback, stateBeanRequest);
    }

    /**
     * Sends a launch ping with the stored app id. The reply's error code is only logged, and
     * nothing is stored.
     */
    public void sendLaunchRequest() {
        LaunchBean launchBean = new LaunchBean();
        int appId = preferenceStore.getAppId();
        browserController = HomeDataController.getInstance(context);

        LaunchBean.Request request = launchBean.new Request(
                appId
        );
        Callback responseCallback = new Callback<LaunchBean.Response>() {
            @Override
            public void onResponse(Call<LaunchBean.Response> apicall, Response<LaunchBean.Response> response) {
                try {
                    LaunchBean.Response launchResponse = response.body();
                    if (launchResponse.getError() == 0) {
                        Log.d(TAG, Integer.toString(launchResponse.getError()));
                    } else {
                        Log.d(TAG, Integer.toString(launchResponse.getError()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LaunchBean.Response> apicall, Throwable raw) {
                Log.d(TAG, "Failure");
            }
        };
        browserController.sendLaunch(responseCallback, request);
    }


}
