package com.dorvero.android.ads.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.CountryAttributes;
import com.dorvero.android.ads.util.CountryNames;
import com.dorvero.android.ads.util.DiskLruCache;
import com.dorvero.android.ads.util.FileUtils;
import com.dorvero.android.ads.util.Utility;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

// VMAX SDK Global Class
public class VmaxSdk implements Constants.AdDataManager  {

    private static LogLevel logLevel = LogLevel.NONE;

    public static boolean allowUserTaggingHit = true;
    public static boolean isMappingDone = false;
    private static VmaxSdk sInstance;

    static WebView webView;
    static String imei=null;
    static String macId=null;
    static CountDownTimer timer;
    static int countDownMillis = 60 * 1000;
    private static long expiryMillis= 30 * 24 * 60 * 60 * 1000L;
    static  boolean initialized=false;

    /*
    ** PRODUCTION : SIT : REPLICA : DISABLE
    */

    public enum Environment2{

        PRODUCTION("https://ads-cdn.example/j/ap/"),
        SIT("https://ads-cdn.example/j/ap/sit/"),
        REPLICA("https://ads-cdn.example/j/ap/replica/"),
        DISABLE("None");

        Environment2(String exchangeUrlStatus) {
        }
    }

    public enum Gender{

        GENDER_MALE("M"),
        GENDER_FEMALE("F");

        private String gender;

        Gender(String gender) {
            this.gender = gender;
        }

        public String getGender() {
            return gender;
        }
    }

    public enum UserAge{

        AGE_18to24("AG1"),
        AGE_25to34("AG2"),
        AGE_35to44("AG3"),

        AGE_45to54("AG4"),
        AGE_55to64("AG5"),

        AGE_ABOVE65("AG6");

        private String age;

        UserAge(String age) {
            this.age = age;
        }

        public String getAge() {
            return age;
        }
    }
    private UserAge userAge;
    private Gender gender;
    private String userDidIAP=null;

    private String userDidIncent=null;
    private String loginId=null;
    private String userCity= "";
    private String userEmail="";

    //Countries Block Start
    private SharedPreferences prefs;
    private int startAfterCountDefault=0;
    private boolean startAllowed = true;
    boolean countriesSet = false;
    private Vector<CountryNames> blockCountries = null;
    private CountryAttributes countryAttributes = null;
    private boolean excludeFlag = false;
    private boolean adShownForCountry = false;
    private String countryKey = "isAdShownBasedOnCountry";
    String countryCode = null;

    //Storage for key-value pairs set by publisher
    public Map<String,String> globalCustomData;
    //Countries Block End


    public void setBlockCountries(Context context, Vector<CountryNames> blockCountries, CountryAttributes countryAttributes, boolean excludeFlag) {
        this.countriesSet = true;
        this.blockCountries = blockCountries;
        this.countryAttributes = countryAttributes;
        this.excludeFlag = excludeFlag;
        try {
            TelephonyManager tele = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = tele.getNetworkOperator();
            if (networkOperator != null && networkOperator.length() > 0) {
                String networkOprMcc = networkOperator.substring(0, 3).trim();
                checkCountryBlock(context, this.blockCountries, this.countryAttributes, this.excludeFlag, networkOprMcc);
            } else {
                adShownForCountry = true;//always show.
                prefs = context.getSharedPreferences("vmax_Country", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(countryKey, adShownForCountry).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void checkCountryBlock(Context context, Vector<CountryNames> countries, CountryAttributes attributes, boolean excludeFlag, String mcc) {
        try {
            Enumeration<CountryNames> countryNamesEnum = countries.elements();
            boolean countryMatched = false;
            while (countryNamesEnum.hasMoreElements()) {
                CountryNames countryName = countryNamesEnum.nextElement();
                int allMCCValues[] = countryName.getAllValues();
                if (mcc != null) {
                    for (int val = 0; val < allMCCValues.length; val++) {
                        if (allMCCValues[val] == Integer.parseInt(mcc.trim())) {
                            countryMatched = true;
                        }
                        if (countryMatched) {
                            break;
                        }
                    }
                }
                if (countryMatched) {
                    break;
                }
            }
            if (countryMatched) {
                if (attributes.equals(CountryAttributes.EXCLUDE)) {
                    adShownForCountry = false;
                } else {
                    adShownForCountry = true;
                }
            } else {
                adShownForCountry = excludeFlag;
            }
            prefs = context.getSharedPreferences("vmax_Country", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(countryKey, adShownForCountry).commit();
        } catch (Exception e) {
            adShownForCountry = excludeFlag;
        }
    }

    @SuppressLint("JavascriptInterface")
    static void initTelcoWebView(Context context,String prevUidKey,String prevUidTimeKey,String prevHuidKey,String prevHuidTimeKey,SharedPreferences prefs,String mappingKey,String hMappingKey)
    {
        webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        webView.setWebViewClient(new WebErrorClient());
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new TelcoSubscriberBridge(context,prevUidKey,prevUidTimeKey,prevHuidKey,prevHuidTimeKey,prefs,mappingKey,hMappingKey), "telcoSubscriberId");
        new TelcoSubscriberTask(context, webView).execute();
    }

    static void startSubscriberTimer()
    {
        timer = new JsInterfaceRemovalTimer(countDownMillis, 10000L);
        timer.start();
    }

    /*
    * On first run broadcasts the package added action before reading the subscriber id
    * */
    public static void calculateSubscriberId(final Context context) {
        try {
            SharedPreferences firstTimePrefs = context.getSharedPreferences("firstTimeCheckPref", Context.MODE_PRIVATE);
            if (firstTimePrefs.getBoolean("isFirstTimeInstallCase", true)) {
                SharedPreferences.Editor edit = firstTimePrefs.edit();
                edit.putBoolean("isFirstTimeInstallCase", false);
                edit.commit();
                final Intent packageAddedIntent = new Intent();
                PackageInfo packageInfo = null;
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                packageAddedIntent.setAction("com.dorvero.ads.package_added");
                packageAddedIntent.putExtra("requesterPackageName", packageInfo.packageName);
                packageAddedIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PendingIntent.getBroadcast(context, 5003, packageAddedIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                                    .send(5003, new PendingIntent.OnFinished() {
                                        @Override
                                        public void onSendFinished(PendingIntent pendingIntent, Intent intent, int resultCode, String resultData,
                                                Bundle resultExtras) {
                                        }
                                    }, null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    VmaxSdk.loadSubscriberId(context);
                                }
                            }, 5000L);
                        } catch (Exception e) {
                            e.printStackTrace();
                            context.getSharedPreferences("firstTimeCheckPref", Context.MODE_PRIVATE).edit().putBoolean("isFirstTimeInstallCase", true).commit();
                            VmaxSdk.loadSubscriberId(context);
                        }
                    }
                });
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VmaxSdk.loadSubscriberId(context);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * Reads the stored subscriber id and starts the telco lookup when it is missing, expired or not mapped
    * */
    static void loadSubscriberId(Context context) {
        try {
            if ((VmaxAdView.subscriber_Id == null || TextUtils.isEmpty(VmaxAdView.subscriber_Id))
                    && VmaxAdView.mAdvertisingId != null && !TextUtils.isEmpty(VmaxAdView.mAdvertisingId)) {
                SharedPreferences subscriberPrefs = context.getSharedPreferences("SubscriberId_Pref", Context.MODE_PRIVATE);
                String sha2Imsi;
                if (Utility.isPermitted(context, "android.permission.READ_PHONE_STATE")) {
                    sha2Imsi = Utility.getSHA2Imsi(Utility.getIMSI(context));
                } else {
                    sha2Imsi = null;
                }
                String simOperator = Utility.getSimOperator(context);
                int networkState = Integer.parseInt(Utility.getNetworkState(context));
                boolean lookupStarted = true;
                String uidKey;
                String uidTimeKey;
                String hUidKey;
                String hUidTimeKey;
                String mappingKey;
                String hMappingKey;
                if (networkState == 1) {
                    // only the stored ids are used here
                    if (sha2Imsi != null && !TextUtils.isEmpty(sha2Imsi)) {
                        uidKey = "uid_" + VmaxAdView.mAdvertisingId + "_" + sha2Imsi;
                        VmaxAdView.subscriber_Id = subscriberPrefs.getString(uidKey, null);
                        mappingKey = "uidMapping_" + VmaxAdView.mAdvertisingId + "_" + sha2Imsi;
                        isMappingDone = subscriberPrefs.getBoolean(mappingKey, false);
                    } else {
                        uidKey = null;
                        mappingKey = null;
                    }
                    if ((sha2Imsi == null || TextUtils.isEmpty(sha2Imsi) || VmaxAdView.subscriber_Id == null)
                            && simOperator != null && !TextUtils.isEmpty(simOperator)) {
                        uidKey = "uid_" + VmaxAdView.mAdvertisingId + "_" + simOperator;
                        VmaxAdView.subscriber_Id = subscriberPrefs.getString(uidKey, null);
                        mappingKey = "uidMapping_" + VmaxAdView.mAdvertisingId + "_" + simOperator;
                        isMappingDone = subscriberPrefs.getBoolean(mappingKey, false);
                    }
                    if (VmaxAdView.subscriber_Id == null || TextUtils.isEmpty(VmaxAdView.subscriber_Id)) {
                        for (Map.Entry<String, ?> entry : subscriberPrefs.getAll().entrySet()) {
                            if (entry.getKey().startsWith("uid_")) {
                                VmaxAdView.subscriber_Id = entry.getValue().toString();
                                break;
                            }
                        }
                    }
                    uidTimeKey = null;
                    hUidTimeKey = null;
                    lookupStarted = false;
                    hMappingKey = null;
                    hUidKey = null;
                } else {
                    boolean hasImsi;
                    if (sha2Imsi != null && !TextUtils.isEmpty(sha2Imsi)) {
                        uidKey = "uid_" + VmaxAdView.mAdvertisingId + "_" + sha2Imsi;
                        uidTimeKey = "uidTime_" + VmaxAdView.mAdvertisingId + "_" + sha2Imsi;
                        VmaxAdView.subscriber_Id = subscriberPrefs.getString(uidKey, null);
                        mappingKey = "uidMapping_" + VmaxAdView.mAdvertisingId + "_" + sha2Imsi;
                        isMappingDone = subscriberPrefs.getBoolean(mappingKey, false);
                        hUidKey = "uid_" + VmaxAdView.mAdvertisingId + "_" + simOperator;
                        hUidTimeKey = "uidTime_" + VmaxAdView.mAdvertisingId + "_" + simOperator;
                        hMappingKey = "uidMapping_" + VmaxAdView.mAdvertisingId + "_" + simOperator;
                        hasImsi = true;
                    } else {
                        uidKey = "uid_" + VmaxAdView.mAdvertisingId + "_" + simOperator;
                        uidTimeKey = "uidTime_" + VmaxAdView.mAdvertisingId + "_" + simOperator;
                        VmaxAdView.subscriber_Id = subscriberPrefs.getString(uidKey, null);
                        mappingKey = "uidMapping_" + VmaxAdView.mAdvertisingId + "_" + simOperator;
                        isMappingDone = subscriberPrefs.getBoolean(mappingKey, false);
                        hMappingKey = null;
                        hUidTimeKey = null;
                        hUidKey = null;
                        hasImsi = false;
                    }
                    if (VmaxAdView.subscriber_Id != null && !hasImsi) {
                        long savedTime = subscriberPrefs.getLong(uidTimeKey, 0L);
                        if (System.currentTimeMillis() >= savedTime + expiryMillis) {
                            VmaxAdView.subscriber_Id = null;
                            initTelcoWebView(context, uidKey, uidTimeKey, hUidKey, hUidTimeKey, subscriberPrefs, mappingKey, hMappingKey);
                        } else {
                            lookupStarted = false;
                        }
                    } else if (VmaxAdView.subscriber_Id == null) {
                        initTelcoWebView(context, uidKey, uidTimeKey, hUidKey, hUidTimeKey, subscriberPrefs, mappingKey, hMappingKey);
                    } else {
                        lookupStarted = false;
                    }
                }
                if (!lookupStarted && VmaxAdView.subscriber_Id != null && !TextUtils.isEmpty(VmaxAdView.subscriber_Id)) {
                    boolean newKeysMappingDone = subscriberPrefs.getBoolean("newKeysMappingDone", false);
                    if (!isMappingDone || !newKeysMappingDone) {
                        initTelcoWebView(context, uidKey, uidTimeKey, hUidKey, hUidTimeKey, subscriberPrefs, mappingKey, hMappingKey);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    static class TelcoSubscriberTask extends AsyncTask<Void , Void, Object>
    {
        WebView webView;
        Context context;
        String fileUrlPrefix = "file://";
        @Override
        protected Object doInBackground(Void... param) {
            String dataJs = null;
            StringBuilder js=null;
            HttpURLConnection urlConnection = null;
            InputStream input = null;
            try {
                String simOprt=Utility.getSimOperator(context);
                String baseUrl="https://img.adnetwork.example/j/ap/"+simOprt+".js";
                Utility.showDebugLog("vmax","Telco subscriberId Url: "+baseUrl);

                URL url = new URL(baseUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(20000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setReadTimeout(20000 /* milliseconds */);
                urlConnection.connect();
                input = urlConnection.getInputStream();
                BufferedReader reader=new BufferedReader(new InputStreamReader(input));
                String line = null;
                // Read Server Response
                js=new StringBuilder();
                while((line = reader.readLine()) != null)
                {
                    // Append server response in string
                    js.append(line + "\r\n");
                }
                input.close();
            }catch (Exception e) {
                Utility.showErrorLog("vmax","js not found error");
                e.printStackTrace();
                return null;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {}
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            try {
                String sha2ImsiVal =Utility.getSHA2Imsi(Utility.getIMSI(context));
                imei = Utility.getIMEI(context);
                macId = Utility.getWifiMacAddress(context);
                Map<String,String> id = new HashMap<String,String>();
                if(VmaxAdView.mAdvertisingId!=null && !TextUtils.isEmpty(VmaxAdView.mAdvertisingId))
                id.put("ifa", VmaxAdView.mAdvertisingId);
                if(sha2ImsiVal!=null && !TextUtils.isEmpty(sha2ImsiVal))
                id.put("sha2Imsi", sha2ImsiVal);
                if(imei!=null && !TextUtils.isEmpty(imei))
                id.put("imei", imei);
                if(macId!=null && !TextUtils.isEmpty(macId))
                id.put("macId", macId);

                //for missed device id's
                try
                {
                    Map<String, ?> deviceAll = context.getSharedPreferences("SubscriberId_Pref", Context.MODE_PRIVATE).getAll();
                    for (Map.Entry<String, ?> entry : deviceAll.entrySet())
                    {
                        String key = entry.getKey();
                        if(key.contains("unknown_"))
                        {
                            String splitKey[] = key.split("_");
                            if(splitKey.length>1)
                            {
                                String deviceType = splitKey[1];
                                if((imei==null && deviceType.equalsIgnoreCase("imei"))
                                        || (macId == null && deviceType.equalsIgnoreCase("macId")))
                                    id.put(deviceType, entry.getValue().toString());
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                }

                JSONObject idWrapperObj = new JSONObject(id);
                String strData=idWrapperObj.toString()+";";
                dataJs = strData +" var platform =\"Android\";";
                if( VmaxAdView.subscriber_Id!=null && !TextUtils.isEmpty(VmaxAdView.subscriber_Id))
                    dataJs = dataJs + " var uid=\""+VmaxAdView.subscriber_Id+"\";";
            }catch (Exception e) {
                Utility.showErrorLog("vmax","js not found error");
                e.printStackTrace();
                return null;
            }
            String headerDataJs=null;
            StringBuilder html = null;
            try {
                String strHeader = context.getSharedPreferences("data_pref", Context.MODE_PRIVATE).getString("user_header", null);
                if (strHeader!=null && !TextUtils.isEmpty(strHeader)) {
                    JSONObject objResponse = new JSONObject(strHeader);

                    if(objResponse.has("user")) {
                        JSONObject user = objResponse.optJSONObject("user");
                        if(user.has("header")) {
                            Map<String,String> map = new HashMap<String,String>();
                            JSONObject header = user.optJSONObject("header");
                            Iterator objKeys = header.keys();
                            while(objKeys.hasNext()) {
                                JSONObject headerObject = (JSONObject)header.get(objKeys.next().toString());
                                Iterator keys=headerObject.keys();
                                while(keys.hasNext()) {
                                    String key=keys.next().toString();
                                    Object objVal = headerObject.get(key);
                                    String strVal =  objVal.toString();
                                    map.put(key,strVal);
                                }
                            }
                            if (map.size()>0) {
                                JSONObject idWrapperObjh = new JSONObject(map);
                                String hStrData=idWrapperObjh.toString()+";";
                                headerDataJs = hStrData;
                            }
                        }
                    }
                }
            } catch (Exception e) {}
            try {
                if(headerDataJs!=null && !TextUtils.isEmpty(headerDataJs)) {
                    html =  new StringBuilder();
                    html.append("<!DOCTYPE html><body><script>var data =");
                    html.append(dataJs);
                    html.append(" var header =");
                    html.append(headerDataJs);
                    html.append("</script><script>");
                    html.append(js.toString());
                } else {
                    html =  new StringBuilder();
                    html.append("<!DOCTYPE html><body><script>var data =");
                    html.append(dataJs);
                    html.append("</script><script>");
                    html.append(js.toString());
                }
                html.append("</script></body></html>");

                DiskLruCache fileCache = FileUtils.saveFileInCache(html.toString(), "subscriberId.html", context);
                return  fileCache;
            } catch (Exception e) {
                Utility.showErrorLog("vmax","js not found error");
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(Object result) {
            DiskLruCache fileCache =(DiskLruCache)result;
            super.onPostExecute(fileCache);
            if(fileCache!=null) {
                try {
                    ((Activity) context).runOnUiThread(new SubscriberIdLoader(this,fileCache));
                }catch(Exception e){e.printStackTrace();}
            }
        }

        public TelcoSubscriberTask(Context context, WebView webView) {
            this.webView = webView;
            this.context=context;
        }
    }

    static class TelcoSubscriberBridge {
        public TelcoSubscriberBridge(Context context,String prevUidKey,String prevUidTimeKey,String prevHuidKey,String prevHuidTimeKey,SharedPreferences prefs,String mappingKey,String hMappingKey) {
        }
    }

    private VmaxSdk() {

    }

    /*
    * return instance of VmaxSdk
    * */
    public static synchronized VmaxSdk getInstance() {
        if (sInstance == null) {
            sInstance = new VmaxSdk();
        }
        return sInstance;
    }


    /*
    * return current SDK version
    * */
    public static String getSDKVersion() {
        return "A-AN-3.8.11";
    }


    /* For reading start after count from internal storage */
    void readStartAfterCount(Context context) {
        try{
            SharedPreferences prefs = context.getSharedPreferences("vmax_startAfterCount", Context.MODE_MULTI_PROCESS);

            if (prefs.contains("startAfterCount_start")) {
                int startAfterCount_start = prefs.getInt("startAfterCount_start", startAfterCountDefault);
                if (startAfterCount_start >= 1) {
                    startAllowed = false;
                } else {
                    startAllowed = true;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            startAllowed=true;
        }
    }

    boolean isStartAllowed() {
        return this.startAllowed;
    }

    void decrementStartAfterCount(Context context) {
        if (context != null) {
            try{
                SharedPreferences prefs = context.getSharedPreferences("vmax_startAfterCount", Context.MODE_MULTI_PROCESS);
                if (prefs.contains("startAfterCount_start")) {
                    int startAfterCount_start = prefs.getInt("startAfterCount_start", startAfterCountDefault);
                    if (startAfterCount_start >= 1) {
                        prefs.edit().putInt("startAfterCount_start", (startAfterCount_start - 1)).commit();
                        startAllowed = false;
                    } else {
                        startAllowed = true;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                startAllowed=true;
            }
        }
    }


    // To handle block ad on the basis of country
    void applyCountryBlock(Context context) {
        try {
            if (countryCode == null || countryCode.trim().equals("")) {
                adShownForCountry = excludeFlag;
                prefs = context.getSharedPreferences("vmax_Country", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(countryKey, adShownForCountry).commit();
            } else {
                checkCountryBlock(context, blockCountries, countryAttributes, excludeFlag, countryCode);
            }
        }catch (Exception e){
        }
    }

    /*
    * return country is allowed or not
    *
    * */

    boolean isCountryAllowed(Context context) {
        try{
            prefs = context.getSharedPreferences("vmax_Country", Context.MODE_MULTI_PROCESS);
            if (prefs.contains(countryKey)) {
                return prefs.getBoolean(countryKey, adShownForCountry);
            } else {
                return true;
            }
        }catch (Exception e){
            return true;
        }
    }
    //Countries block : End



    /**
     * Sets the {@link VmaxSdk.LogLevel} that is used.
     *
     * @param logLevel The {@code LogLevel} that should be used.
     */
    public static void setLogLevel(final LogLevel logLevel) {
        VmaxSdk.logLevel = logLevel;
    }

    /**
     * Returns the {@link VmaxSdk.LogLevel} that is used.
     *
     * @return The {@code LogLevel} that is used
     */
    public LogLevel getLogLevel() {
        return VmaxSdk.logLevel;
    }

    /**
     * Defines the log levels for SDK log.
     */
    public enum LogLevel {
        /**
         * Do not show any log messages.
         */
        NONE,

        /**
         * For debugging purpose.
         */
        DEBUG

    }

    public void initWithRewardedInterstitial(Context context,String placementId){
        if(!initialized){
            initialized = true;
            VmaxAdView.rewardedPlacementId= placementId;
            VmaxAdView.initRewardedInterstitial(context,placementId);
        }else{
            Utility.showDebugLog("vmax","VMAX SDK already initialized");
        }
    }

    public void notifyVmaxAdRewardListeners(long milliseconds) {
        if(VmaxAdView.rewardListeners ==null)
            return;
        for(VmaxAdReward clientCallbacks: VmaxAdView.rewardListeners)
            clientCallbacks.onAdReward(milliseconds);
    }

    public boolean registerVmaxAdRewardListener(VmaxAdReward listener) {
        if(VmaxAdView.rewardListeners ==null)
            VmaxAdView.rewardListeners = new ArrayList<VmaxAdReward>();
        if (listener != null && !VmaxAdView.rewardListeners.contains(listener)) {
            VmaxAdView.rewardListeners.add(listener);
            return true;
        }
        return false;
    }


    public boolean unregisterVmaxAdRewardListener(VmaxAdReward listener) {
        if (VmaxAdView.rewardListeners != null) {
            return VmaxAdView.rewardListeners.remove(listener);
        }
        return false;
    }
    /*
    * Custom data provide by publisher, key and value must be string
    *
    * **/
    public void setCustomData(Map<String,String> data)
    {
        globalCustomData = data;
    }

    /* LoginId */
    public String getLoginId()
    {
        return loginId;
    }
    public void setLoginId(String loginId)
    {
        this.loginId = loginId;

    }

    /* UserDidIAP */
    public String getUserDidIAP()
    {

        return userDidIAP;

    }
    public void setUserDidIAP(Boolean value)
    {
        try {
            this.userDidIAP = String.valueOf(value);
        }catch (Exception e){}


    }

    /* getUserDidIncent */
    public String getUserDidIncent()
    {
        return userDidIncent;

    }
    public void setUserDidIncent(Boolean value)
    {
        try {
            this.userDidIncent = String.valueOf(value);
        }catch (Exception e){}


    }

    /* UserCity */
    public String getUserCity()
    {
        return userCity;
    }
    public void setUserCity(String city)
    {
        this.userCity = city;

    }

    /* UserEmail */
    public String getUserEmail()
    {
        return userEmail;
    }
    public void setUserEmail(String email)
    {
        this.userEmail = Utility.emailValidation(email);
    }

    /* UserGender */
    public Gender getUserGender()
    {
        return gender;
    }
    public void setUserGender(Gender gender)
    {
        this.gender = gender;
    }

    /* UserAge */
    public UserAge getUserAge()
    {
        return userAge;
    }
    public void setUserAge(UserAge age)
    {
        this.userAge = age;
    }

    public void setBlockAd(boolean value, Context context)
    {
        try {
            SharedPreferences prefs = context.getSharedPreferences("vmax_BlockAd", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("blockAdKey", value).commit();
        }catch (Exception e){}
    }

}
