/*
 * Stores browser and app settings as typed key-value pairs in one private SharedPreferences file.
 * Each setting has a getter with its own default, and many also have a setter. getInstance creates
 * one shared instance on first use, so all callers read and write the same file and share the same
 * listener list. Boolean setters go through savePreference, which writes the flag and then calls
 * onNavigate on each registered UrlLoadListener. Int and String setters go through AppUtils
 * helpers and long setters write inline, and neither path touches that list. Getters return the
 * default passed in their call whenever a key is absent.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import browser.tabs.ui.UrlLoadListener;
import com.lorbevel.browser.downloader.DownloadDefaults;
import app.util.AppUtils;

import java.util.ArrayList;

/**
 * Each key must be written and read with one value type, because SharedPreferences getters throw
 * ClassCastException when the stored value has another type. For example, reading "agentchoose"
 * with getBoolean after setAgentChoose stored an int would fail. A getter and its setter must use
 * the identical key string, or the getter keeps returning its default.
 */
public class SettingsStore {

    /**
     * The backing store for every setting in this class, opened once in the constructor and used
     * by all getters and setters of the single instance.
     */
    private final SharedPreferences preferences;
    /**
     * Set on the first getInstance call and then returned unchanged for the rest of the process.
     */
    private static SettingsStore instance;
    /**
     * Holds the application context, so the long-lived singleton keeps no reference to an activity
     * that was passed in.
     */
    Context context;

    /**
     * getSearchSuggestions expects the stored value to be a constant's exact name. Renaming a
     * constant makes values saved under the old name unparseable, and that getter then returns
     * SUGGESTION_NONE.
     */
    public enum SearchSuggestion {
        SUGGESTION_GOOGLE,
        SUGGESTION_DUCK,
        SUGGESTION_NONE
    }

    /**
     * Keeps the application context of the given context and opens the "settings" file in
     * MODE_PRIVATE, so only this app's uid can read it.
     */
    private SettingsStore(Context context) {
        this.context = context.getApplicationContext();
        // The file name is fixed, so whichever context reaches the constructor, the same
        // "settings" file backs the store.
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context builds the store; contexts passed on later calls are ignored and
     * the first one's application context is held for the life of the process.
     */
    public static SettingsStore getInstance(Context context) {
        // Without this check, every call would build a new store with an empty listener list, and
        // listeners registered on the earlier instance would stop hearing about writes made
        // through the new one.
        if (instance == null) {
            instance = new SettingsStore(context);
        }
        return instance;
    }

    public int getAppId() {
        return preferences.getInt("APP_ID", 0);
    }

    public int getSegmentTopic() {
        return preferences.getInt("segmenttopic", 0);
    }

    public String getDeviceImei() {
        return preferences.getString("DEVICE_IMEI", "");
    }

    public int getServerVersion() {
        return preferences.getInt("SERVER_VERSION", 0);
    }

    public boolean isShowDialog() {
        // Defaults to true, so a dialog gated on this flag counts as enabled until
        // setShowDialog(false) is stored.
        return preferences.getBoolean("showdialog", true);
    }

    public boolean isSortSwitchStatus() {
        return preferences.getBoolean("sortSwitchStatus", true);
    }

    public boolean isDoNotTrack() {
        return preferences.getBoolean("doNotTrack", false);
    }

    public int getStateSelectedPosition() {
        return preferences.getInt("state_selected_position", 0);
    }

    public String getDownloadLocation() {
        // Until a location is saved, this returns DownloadDefaults.DOWNLOAD_DIRECTORY.
        return preferences.getString("downloadLocation", DownloadDefaults.DOWNLOAD_DIRECTORY);
    }

    public boolean isSubscribeYumobile() {
        return preferences.getBoolean("subscribe_yumobile", true);
    }

    public int getFastDownload() {
        return preferences.getInt("fastdownload", 0);
    }

    public int getSystemBrightness() {
        return preferences.getInt("systemBrightness", 0);
    }

    /**
     * Defaults to false and changes only through setFirstTimeUsers, which also notifies listeners
     * with key "firstTimeUsers".
     */
    public boolean isFirstTimeUsers() {
        return preferences.getBoolean("firstTimeUsers", false);
    }

    public int getTabLayoutPosition() {
        return preferences.getInt("tabLayout_position", 0);
    }

    public int getEnableFlash() {
        return preferences.getInt("enableflash", 0);
    }

    public boolean isCustomerStatus() {
        return preferences.getBoolean("customerstatus", false);
    }

    public boolean isForceZoom() {
        return preferences.getBoolean("forcezoom", false);
    }

    public String getTextEncoding() {
        return preferences.getString("textEncoding", "UTF-8");
    }

    /**
     * Derived, not stored. It returns the inverse of isHideUrlWithReLayout, whose default is true,
     * so with the key unset this returns false.
     */
    public boolean isHideUrlDisabled() {
        return !isHideUrlWithReLayout();
    }

    public boolean isTextReflow() {
        return preferences.getBoolean("textreflow", false);
    }

    public String getDeviceGcmId() {
        return preferences.getString("DEVICE_GCMID", "");
    }

    public int getTextSize() {
        // Defaults to 100 when unset. setTextSize writes the same key through AppUtils.putIntPref,
        // so text size changes never reach listeners.
        return preferences.getInt("textsize", 100);
    }

    public long getDeviceGcmIdTime() {
        // Paired with setDeviceGcmIdTime under "DEVICE_GCMID_TIME". 0 means no time has been
        // stored yet.
        return preferences.getLong("DEVICE_GCMID_TIME", 0);
    }

    public int getUrlContent() {
        return preferences.getInt("urlContent", 0);
    }

    public boolean isHideStatus() {
        return preferences.getBoolean("hidestatus", false);
    }

    public boolean isLeakCanary() {
        return preferences.getBoolean("leakCanary", false);
    }

    /**
     * Shares its key with setHideUrlDisabled, which writes the negated value. Code that reads this
     * flag and code that reads isHideUrlDisabled therefore always see opposite results.
     */
    public boolean isHideUrlWithReLayout() {
        return preferences.getBoolean("hideUrlWithReLayout", true);
    }

    public int getTheme() {
        return preferences.getInt("Theme", 0);
    }

    public String getHomePage() {
        return preferences.getString("home", "about:home");
    }

    public boolean isWideViewport() {
        return preferences.getBoolean("wideviewport", true);
    }

    public int getVMaxNewsAdCount() {
        return preferences.getInt("vMaxNewsAdCount", 0);
    }

    public String getActionBarColor() {
        // Defaults to the string "#ffffff". setActionBarColor stores whatever string it is given,
        // without checking its format.
        return preferences.getString("ACTION_BAR_COLOR", "#ffffff");
    }

    public String getVMaxNewsAdPositions() {
        return preferences.getString("vMaxNewsAdPositions", "");
    }

    public String getUserAdBlockedSites() {
        // Returns the empty string when nothing has been saved. Callers that split or parse this
        // value must handle that case.
        return preferences.getString("user_ad_blocked_sites", "");
    }

    public boolean isInvertColors() {
        return preferences.getBoolean("invertColors", false);
    }

    public int getAgentChoose() {
        // Unlike most int settings here, this one defaults to 1 rather than 0 when unset.
        return preferences.getInt("agentchoose", 1);
    }

    public boolean isJavaEnabled() {
        return preferences.getBoolean("java", true);
    }

    public boolean isValidateAppNotiStatus() {
        return preferences.getBoolean("validate_app_noti_status", false);
    }

    public String getLatestNewsOption() {
        return preferences.getString("latestnewsoption", "newstrack");
    }

    public int getServerChoose() {
        // AppUtils.init() runs on every call, before the lookup, so each read of this setting also
        // pays for that call.
        AppUtils.init();
        // The boxed Integer is unboxed for getInt's int parameter, so an unset key yields 1.
        Integer integer = 1;
        return preferences.getInt("serverchoose", integer);
    }

    public boolean isLocation() {
        return preferences.getBoolean("location", true);
    }

    public boolean isVmaxIntAdViewEnable() {
        return preferences.getBoolean("vmaxIntAdViewEnable", true);
    }

    public int getMaximumPopupVersion() {
        return preferences.getInt("maximumPopupVersion", 0);
    }

    public boolean isVmaxNativeAdViewEnable() {
        return preferences.getBoolean("vmaxNativeAdViewEnable", true);
    }

    public boolean isMenuNotification() {
        return preferences.getBoolean("menunotification", false);
    }

    public boolean isVoiceSearchEnabled() {
        return preferences.getBoolean("voice_search_enabled", false);
    }

    public int getMinimumPopupVersion() {
        return preferences.getInt("minimumPopupVersion", 0);
    }

    public String getNewCityName() {
        return preferences.getString("NewCityName", "");
    }

    public String getNewLanguageName() {
        return preferences.getString("NewLanguageName", "");
    }

    public String getNewsOption() {
        return preferences.getString("newsoption", "newstrack");
    }

    /**
     * Only savePreference notifies these listeners, and it does so in insertion order. addListener
     * and removeListener keep the list free of duplicates. Adding or removing a listener from
     * inside onNavigate while a notification is running would make the for-each loop in
     * savePreference throw ConcurrentModificationException.
     */
    private ArrayList<UrlLoadListener> listeners = new ArrayList<>();

    public void addListener(UrlLoadListener listener) {
        // contains compares with equals, so registering the same listener twice keeps one entry,
        // and it is called once per boolean write.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UrlLoadListener listener) {
        // Removes the first entry equal to the argument. Passing a listener that was never added
        // changes nothing. A listener that is never removed stays referenced by the singleton for
        // the life of the process.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public boolean isNewsOptionStatus() {
        // This key is spelled "newsotionstatus" both here and in setNewsOptionStatus. Changing
        // only one side would make this getter fall back to true.
        return preferences.getBoolean("newsotionstatus", true);
    }

    public void setBlockImages(boolean value) {
        // Like every boolean setter here, this goes through savePreference, so listeners receive
        // key "blockimages" and the new value after the write.
        savePreference("blockimages", value);
    }

    public String getNewsTrackLanguage() {
        return preferences.getString("newstracklanguage", "");
    }

    public void setCountrySelectedPosition(int value) {
        // Int setters use AppUtils.putIntPref instead of savePreference, so this store's listeners
        // are not called for them.
        AppUtils.putIntPref(preferences, "country_selected_position", value);
    }

    public long getNotificationReceivedTime() {
        return preferences.getLong("NOTIFICATION_RECEIVED_TIME", 0);
    }

    public void setAppId(int value) {
        AppUtils.putIntPref(preferences, "APP_ID", value);
    }

    public boolean isNotificationStatus() {
        return preferences.getBoolean("notificationstatus", true);
    }

    public void setShowDialog(boolean value) {
        savePreference("showdialog", value);
    }

    public String getOldCityName() {
        return preferences.getString("OldCityName", "");
    }

    public String getOldLanguageName() {
        return preferences.getString("OldLanguageName", "");
    }

    public void setFirstTimeUsers(boolean value) {
        savePreference("firstTimeUsers", value);
    }

    public void setFullscreen(boolean value) {
        savePreference("fullscreen", value);
    }

    public boolean isOverviewMode() {
        return preferences.getBoolean("overviewmode", true);
    }

    public void setInvertColors(boolean value) {
        savePreference("invertColors", value);
    }

    public boolean isNewWindows() {
        return preferences.getBoolean("newwindows", true);
    }

    public int getAppLaunchPage() {
        return preferences.getInt("applaunchpage", 0);
    }

    public boolean isPowerSaveMode() {
        return preferences.getBoolean("powerSaveMode", false);
    }

    public boolean isBlockImages() {
        // Defaults to false. It reads the key written by setBlockImages.
        return preferences.getBoolean("blockimages", false);
    }

    public String getPublicVibeUrl() {
        return preferences.getString("publicVibeUrl", "http://bs.publicvibe.com/redirect.php?postId=");
    }

    public boolean isThirdParty() {
        return preferences.getBoolean("thirdParty", false);
    }

    public String getApiKey() {
        return preferences.getString("apikey", "");
    }

    public boolean isSwapBookmarksAndTabs() {
        return preferences.getBoolean("swapBookmarksAndTabs", false);
    }

    public int getPublicVibeLayout() {
        return preferences.getInt("publicVibeLayout", 1);
    }

    public void setPowerSaveMode(boolean value) {
        savePreference("powerSaveMode", value);
    }

    public String getSecretKey() {
        return preferences.getString("secretkey", "YOUR_SECRET_KEY");
    }

    public boolean isCache() {
        return preferences.getBoolean("cache", false);
    }

    public String getQuickAccessUrl() {
        // Like getServerChoose, this calls AppUtils.init() before each read.
        AppUtils.init();
        return preferences.getString("quickAccessUrl", "https://quickaccess.example/");
    }

    public boolean isClearCookiesExit() {
        return preferences.getBoolean("clearCookiesExit", false);
    }

    public int getReadingTextSize() {
        // Defaults to 2 when unset. setReadingTextSize writes the same key as an int.
        return preferences.getInt("readingTextSize", 2);
    }

    public boolean isClearHistoryExit() {
        return preferences.getBoolean("clearHistoryExit", false);
    }

    public boolean isRemoveIdentifyingHeaders() {
        return preferences.getBoolean("removeIdentifyingHeaders", false);
    }

    public boolean isClearWebStorageExit() {
        return preferences.getBoolean("clearWebStorageExit", false);
    }

    public int getRenderMode() {
        return preferences.getInt("renderMode", 0);
    }

    public boolean isColorMode() {
        return preferences.getBoolean("colorMode", true);
    }

    public boolean isRestoreClosed() {
        return preferences.getBoolean("restoreclosed", false);
    }

    public boolean isCookies() {
        return preferences.getBoolean("cookies", true);
    }

    public boolean isRestoreTabsUiOnOff() {
        return preferences.getBoolean("restoretabsuionoff", false);
    }

    public void setAgentChoose(int value) {
        // Writes the int read back by getAgentChoose. No listener is notified.
        AppUtils.putIntPref(preferences, "agentchoose", value);
    }

    public boolean isPasswords() {
        return preferences.getBoolean("passwords", true);
    }

    public void setVmaxIntAdViewEnable(boolean value) {
        savePreference("vmaxIntAdViewEnable", value);
    }

    public int getScanDidValue() {
        return preferences.getInt("scandidvalue", 1);
    }

    public void setVmaxNativeAdViewEnable(boolean value) {
        savePreference("vmaxNativeAdViewEnable", value);
    }

    public int getSearchBarStatus() {
        return preferences.getInt("searchbarstatus", 1);
    }

    public void setSaveUrl(String value) {
        // String setters use AppUtils.putStringPref, so, as with the int setters, listeners are
        // not called.
        AppUtils.putStringPref(preferences, "saveUrl", value);
    }

    public int getSearch() {
        return preferences.getInt("search", 0);
    }

    public void setActionBarColor(String value) {
        AppUtils.putStringPref(preferences, "ACTION_BAR_COLOR", value);
    }

    public SearchSuggestion getSearchSuggestions() {
        // An absent key reads the default, SUGGESTION_GOOGLE's name, and parses to that constant.
        // A stored "SUGGESTION_NONE" parses directly. valueOf is case-sensitive, so
        // "suggestion_none" or any other unknown text throws IllegalArgumentException.
        try {
            return SearchSuggestion.valueOf(
                preferences.getString("searchSuggestions", SearchSuggestion.SUGGESTION_GOOGLE.name()));
        } catch (IllegalArgumentException e) {
            // An unreadable stored name turns suggestions off instead of restoring the default
            // constant.
            return SearchSuggestion.SUGGESTION_NONE;
        }
    }

    public void setUserAdBlockedSites(String value) {
        AppUtils.putStringPref(preferences, "user_ad_blocked_sites", value);
    }

    public String getSearchUrl() {
        return preferences.getString("searchurl", "https://www.bing.com/search?q=");
    }

    public void setUserAgentString(String value) {
        AppUtils.putStringPref(preferences, "userAgentString", value);
    }

    public void setAppLaunchPage(int value) {
        AppUtils.putIntPref(preferences, "applaunchpage", value);
    }

    public void setAppClickedUrl(String value) {
        AppUtils.putStringPref(preferences, "appClickedURL", value);
    }

    public void setDownloadMedium(String value) {
        AppUtils.putStringPref(preferences, "downloadMedium", value);
    }

    public void setFastDownload(int value) {
        AppUtils.putIntPref(preferences, "fastdownload", value);
    }

    public void setVMaxNewsAdCount(int value) {
        AppUtils.putIntPref(preferences, "vMaxNewsAdCount", value);
    }

    public void setMaximumPopupVersion(int value) {
        AppUtils.putIntPref(preferences, "maximumPopupVersion", value);
    }

    public void setMinimumPopupVersion(int value) {
        AppUtils.putIntPref(preferences, "minimumPopupVersion", value);
    }

    public void setJavaEnabled(boolean value) {
        // The key is "java", the same one isJavaEnabled reads with a default of true, and
        // listeners receive that key.
        savePreference("java", value);
    }

    public void setReadingTextSize(int value) {
        AppUtils.putIntPref(preferences, "readingTextSize", value);
    }

    public void setScanDidValue(int value) {
        AppUtils.putIntPref(preferences, "scandidvalue", value);
    }

    public void setSearchBarStatus(int value) {
        AppUtils.putIntPref(preferences, "searchbarstatus", value);
    }

    public void setSearch(int value) {
        AppUtils.putIntPref(preferences, "search", value);
    }

    public void setRestoreClosed(boolean value) {
        savePreference("restoreclosed", value);
    }

    public void setServerVersion(int value) {
        AppUtils.putIntPref(preferences, "SERVER_VERSION", value);
    }

    public void setStateSelectedPosition(int value) {
        AppUtils.putIntPref(preferences, "state_selected_position", value);
    }

    public void setSystemBrightness(int value) {
        AppUtils.putIntPref(preferences, "systemBrightness", value);
    }

    public void setTabLayoutPosition(int value) {
        AppUtils.putIntPref(preferences, "tabLayout_position", value);
    }

    public void setTextSize(int value) {
        AppUtils.putIntPref(preferences, "textsize", value);
    }

    public void setPublicVibeUrl(String value) {
        AppUtils.putStringPref(preferences, "publicVibeUrl", value);
    }

    public void setServerChoose(int value) {
        AppUtils.putIntPref(preferences, "serverchoose", value);
    }

    public void setValidateAppTimer(int value) {
        // Writes "validateapptimer" as an int without notifying listeners.
        AppUtils.putIntPref(preferences, "validateapptimer", value);
    }

    public String getTodayDate() {
        return preferences.getString("todaydate", "");
    }

    public boolean isDebugStatus() {
        return preferences.getBoolean("debugstatus", false);
    }

    public boolean isDebugSettings() {
        return preferences.getBoolean("DebugSettings", false);
    }

    public void setAllTimeAdBlockCount(int value) {
        AppUtils.putIntPref(preferences, "all_time_ad_block_count", value);
    }

    public void setFacebookAdId(String value) {
        AppUtils.putStringPref(preferences, "facebook_ad_ID", value);
    }

    public void setDebugStatus(boolean value) {
        // Boolean debug flags notify listeners through savePreference, with key "debugstatus" here
        // and "DebugSettings" in setDebugSettings.
        savePreference("debugstatus", value);
    }

    public void setDebugSettings(boolean value) {
        savePreference("DebugSettings", value);
    }

    public void setDownloadSource(String value) {
        AppUtils.putStringPref(preferences, "downloadsource", value);
    }

    public void setDownloadTerm(String value) {
        AppUtils.putStringPref(preferences, "downloadTerm", value);
    }

    public void setChangeCountry(String value) {
        AppUtils.putStringPref(preferences, "changeCountry", value);
    }

    public void setCustomerName(String value) {
        AppUtils.putStringPref(preferences, "customerName", value);
    }

    public void setPublicVibeLayout(int value) {
        AppUtils.putIntPref(preferences, "publicVibeLayout", value);
    }

    public void setDeviceImei(String value) {
        AppUtils.putStringPref(preferences, "DEVICE_IMEI", value);
    }

    public void setDeviceGcmId(String value) {
        AppUtils.putStringPref(preferences, "DEVICE_GCMID", value);
    }

    public void setVMaxNewsAdPositions(String value) {
        AppUtils.putStringPref(preferences, "vMaxNewsAdPositions", value);
    }

    public void setLatestNewsOption(String value) {
        AppUtils.putStringPref(preferences, "latestnewsoption", value);
    }

    public void setSegmentTopic(int value) {
        AppUtils.putIntPref(preferences, "segmenttopic", value);
    }

    public void setNewLanguageName(String value) {
        AppUtils.putStringPref(preferences, "NewLanguageName", value);
    }

    public void setNewsOption(String value) {
        AppUtils.putStringPref(preferences, "newsoption", value);
    }

    public void setNewsTrackLanguage(String value) {
        AppUtils.putStringPref(preferences, "newstracklanguage", value);
    }

    public void setOldCityName(String value) {
        AppUtils.putStringPref(preferences, "OldCityName", value);
    }

    public void setOldLanguageName(String value) {
        AppUtils.putStringPref(preferences, "OldLanguageName", value);
    }

    public void setValidateAppNotiStatus(boolean value) {
        savePreference("validate_app_noti_status", value);
    }

    public void setApiKey(String value) {
        AppUtils.putStringPref(preferences, "apikey", value);
    }

    public void setQuickAccessUrl(String value) {
        AppUtils.putStringPref(preferences, "quickAccessUrl", value);
    }

    public void setVoiceSearchEnabled(boolean value) {
        savePreference("voice_search_enabled", value);
    }

    public void setAdBlockSite(String value) {
        AppUtils.putStringPref(preferences, "ad_block_site", value);
    }

    public void setNotificationReceivedTime(long time) {
        // Long values are written inline with edit().putLong().apply() rather than through a
        // helper or savePreference, so no listener is called. apply() updates the in-memory value
        // at once and writes to disk in the background.
        preferences.edit().putLong("NOTIFICATION_RECEIVED_TIME", time).apply();
    }

    public String getFacebookAdId() {
        return preferences.getString("facebook_ad_ID", "");
    }

    public int getAllTimeAdBlockCount() {
        // Reads the counter written by setAllTimeAdBlockCount. Any increment is up to callers,
        // which must read, add and write back themselves.
        return preferences.getInt("all_time_ad_block_count", 0);
    }

    public String getAppClickedUrl() {
        return preferences.getString("appClickedURL", "");
    }

    public String getDownloadMedium() {
        return preferences.getString("downloadMedium", "");
    }

    public String getDownloadSource() {
        return preferences.getString("downloadsource", "");
    }

    public String getDownloadTerm() {
        return preferences.getString("downloadTerm", "");
    }

    public void setTodayDate(String value) {
        // The date is kept as an opaque string. The empty-string default from getTodayDate means
        // no date has been stored.
        AppUtils.putStringPref(preferences, "todaydate", value);
    }

    public void setMenuNotification(boolean value) {
        savePreference("menunotification", value);
    }

    public void setNewsOptionStatus(boolean value) {
        savePreference("newsotionstatus", value);
    }

    public void setNotificationStatus(boolean value) {
        savePreference("notificationstatus", value);
    }

    public String getChangeCountry() {
        // Unlike most String getters here, which default to "", this one returns "India" when
        // nothing is stored.
        return preferences.getString("changeCountry", "India");
    }

    public void setNewCityName(String value) {
        AppUtils.putStringPref(preferences, "NewCityName", value);
    }

    public void setRestoreTabsUiOnOff(boolean value) {
        savePreference("restoretabsuionoff", value);
    }

    public void setSortSwitchStatus(boolean value) {
        savePreference("sortSwitchStatus", value);
    }

    public void setSubscribeYumobile(boolean value) {
        savePreference("subscribe_yumobile", value);
    }

    public void setCustomerStatus(boolean value) {
        savePreference("customerstatus", value);
    }

    public void setLeakCanary(boolean value) {
        savePreference("leakCanary", value);
    }

    public int getCountrySelectedPosition() {
        return preferences.getInt("country_selected_position", 0);
    }

    public long getCurrentSystemTime() {
        // Paired with setCurrentSystemTime, and defaults to 0 until a time is written.
        return preferences.getLong("currentSystemTime", 0);
    }

    public String getCustomerName() {
        // Returns "open" until setCustomerName stores another value.
        return preferences.getString("customerName", "open");
    }

    public void setDeviceGcmIdTime(long time) {
        // Written inline like the other long setters. getDeviceGcmIdTime reads it back with a
        // default of 0.
        preferences.edit().putLong("DEVICE_GCMID_TIME", time).apply();
    }

    public String getAdBlockSite() {
        return preferences.getString("ad_block_site", "");
    }

    public String getUserAgentString(String defaultValue) {
        // The caller supplies the fallback, so two callers can get different results while the key
        // is unset. Once setUserAgentString stores a value, every caller sees that value.
        return preferences.getString("userAgentString", defaultValue);
    }

    public boolean isInitializeAdBlock() {
        return preferences.getBoolean("initialize_ad_block", false);
    }

    public boolean isShowTabsInDrawer(boolean defaultValue) {
        // Uses the same caller-supplied default pattern as getUserAgentString.
        return preferences.getBoolean("showTabsInDrawer", defaultValue);
    }

    public void setInitializeAdBlock(boolean value) {
        savePreference("initialize_ad_block", value);
    }

    // Stores the flag and notifies every registered listener of the change.
    private void savePreference(String key, boolean value) {
        // apply() makes the new value visible to getters immediately, so a listener that reads
        // back through this store inside onNavigate already sees the updated flag.
        preferences.edit()
                .putBoolean(key, value)
                .apply();

        // Runs synchronously on the writer's thread and only for boolean keys. The int, String and
        // long setters never reach this loop.
        for (UrlLoadListener listener : listeners) {
            listener.onNavigate(key, value);
        }
    }

    public void setAdBlockInCurrentPage(int value) {
        AppUtils.putIntPref(preferences, "ad_block_in_current_page", value);
    }

    public void setCurrentSystemTime(long time) {
        preferences.edit().putLong("currentSystemTime", time).apply();
    }

    public int getAdBlockInCurrentPage() {
        // Defaults to 0 and pairs with setAdBlockInCurrentPage, which writes without notifying
        // listeners.
        return preferences.getInt("ad_block_in_current_page", 0);
    }

    public boolean isTopicSubscriptionPending() {
        return preferences.getBoolean("topicSubscriptionPending", false);
    }

    public void setTopicSubscriptionPending(boolean value) {
        // As a boolean, this change is broadcast to listeners with key "topicSubscriptionPending".
        savePreference("topicSubscriptionPending", value);
    }

    /** Stored as the inverse under hideUrlWithReLayout, which isHideUrlDisabled reads. */
    public void setHideUrlDisabled(boolean value) {
        // Listeners receive key "hideUrlWithReLayout" with the negated value. For example,
        // setHideUrlDisabled(true) stores and sends false, after which isHideUrlWithReLayout
        // returns false and isHideUrlDisabled returns true.
        savePreference("hideUrlWithReLayout", !value);
    }

    public void setNotificationPrefChanged(boolean value) {
        // Writes "notificationPrefChanged" through savePreference, so registered listeners are
        // notified of the new value.
        savePreference("notificationPrefChanged", value);
    }
}
