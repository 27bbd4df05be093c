/*
 * Holds one shared set of Retrofit clients and turns each app request into an asynchronous call.
 * getInstance creates the single instance on first use. The constructor reads the main base URL
 * from SettingsStore and builds one OkHttpClient that all clients share, each aimed at a different
 * host. Each public method creates the endpoint proxy from the client whose base URL fits the
 * request and enqueues the call; the answer reaches the given callback on the main thread. Methods
 * that send a country read it from the settings at call time, so a changed country applies to the
 * next request.
 */
package com.lorbevel.browser.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.cache.SettingsStore;

import com.lorbevel.browser.beans.AccessTokenBean;
import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.ContentProviderBean;
import com.lorbevel.browser.beans.HomeAppsBean;
import com.lorbevel.browser.beans.LaunchBean;
import com.lorbevel.browser.beans.NewsTrackBean;
import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.beans.PublicVibeBean;
import com.lorbevel.browser.beans.QuickServicesBean;
import com.lorbevel.browser.beans.ScandidCategoryBean;
import com.lorbevel.browser.beans.ServicesBean;
import com.lorbevel.browser.beans.StateBean;
import com.lorbevel.browser.beans.TopAppsBean;
import com.lorbevel.browser.beans.TopAppsNewBean;
import com.lorbevel.browser.beans.ValidateAppBean;
import com.lorbevel.browser.beans.VersionBean;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class ApiManager {

    /**
     * Set once by getInstance and never cleared, so the first Context passed decides which
     * settings the whole process uses.
     */
    private static ApiManager instance;
    Retrofit mainRetrofit;
    Retrofit publicVibeRetrofit;
    Retrofit newsTrackRetrofit;
    Retrofit scandidRetrofit;
    Retrofit newsTrackEnglishRetrofit;
    SettingsStore settings;
    /**
     * Static and written only in the constructor, it holds mainRetrofit's base URL; since the
     * constructor runs once, a later change to the stored value takes effect only in a new
     * process.
     */
    private static String userToken;

    private ApiManager(Context context) {
        settings = SettingsStore.getInstance(context);
        // Retrofit's baseUrl throws IllegalArgumentException unless this is an http or https URL
        // whose path ends in "/", so the stored value must meet that before first use.
        userToken = settings.getQuickAccessUrl();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // The 90-second read and connect limits apply to every client below, since they all share
        // this OkHttpClient.
        okHttpClientBuilder.readTimeout(90, TimeUnit.SECONDS);
        okHttpClientBuilder.connectTimeout(90, TimeUnit.SECONDS);
        okHttpClientBuilder.addInterceptor(loggingInterceptor);
        OkHttpClient okHttpClient = okHttpClientBuilder.build();
        // Answers reach the callbacks on the main thread, as Retrofit does by itself only when it
        // finds the Dalvik VM.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Forwards each callback to mainHandler; each client below gets it through
        // callbackExecutor, so callbacks may touch views directly.
        Executor mainThread = new Executor() {
            @Override
            public void execute(Runnable command) {
                mainHandler.post(command);
            }
        };

        // mainRetrofit has only the Gson converter, so the bean request bodies sent through it are
        // serialized as JSON.
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(userToken);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(okHttpClient);
        builder.callbackExecutor(mainThread);
        mainRetrofit = builder.build();

        Retrofit.Builder publicVibeBuilder = new Retrofit.Builder();
        publicVibeBuilder.baseUrl("https://api.publicvibe.com/pvrest-p/restapi/");
        // Scalars comes before Gson because Retrofit uses the first converter that accepts a type,
        // and Gson accepts every type; in this order a String body such as the access-token
        // request is sent as plain text instead of a quoted JSON string.
        publicVibeBuilder.addConverterFactory(ScalarsConverterFactory.create());
        publicVibeBuilder.addConverterFactory(GsonConverterFactory.create());
        publicVibeBuilder.client(okHttpClient);
        publicVibeBuilder.callbackExecutor(mainThread);
        publicVibeRetrofit = publicVibeBuilder.build();

        Retrofit.Builder newsTrackBuilder = new Retrofit.Builder();
        newsTrackBuilder.baseUrl("https://www.newstracklive.com/webservice/");
        newsTrackBuilder.addConverterFactory(ScalarsConverterFactory.create());
        newsTrackBuilder.addConverterFactory(GsonConverterFactory.create());
        newsTrackBuilder.client(okHttpClient);
        newsTrackBuilder.callbackExecutor(mainThread);
        newsTrackRetrofit = newsTrackBuilder.build();

        Retrofit.Builder newsTrackEnglishBuilder = new Retrofit.Builder();
        newsTrackEnglishBuilder.baseUrl("https://english.newstracklive.com/webservice/");
        newsTrackEnglishBuilder.addConverterFactory(ScalarsConverterFactory.create());
        newsTrackEnglishBuilder.addConverterFactory(GsonConverterFactory.create());
        newsTrackEnglishBuilder.client(okHttpClient);
        newsTrackEnglishBuilder.callbackExecutor(mainThread);
        newsTrackEnglishRetrofit = newsTrackEnglishBuilder.build();

        Retrofit.Builder scandidBuilder = new Retrofit.Builder();
        // This client has only Gson, which is enough for its one parameterless GET returning a
        // bean.
        scandidBuilder.baseUrl("https://scandid.in/api/");
        scandidBuilder.addConverterFactory(GsonConverterFactory.create());
        scandidBuilder.client(okHttpClient);
        scandidBuilder.callbackExecutor(mainThread);
        scandidRetrofit = scandidBuilder.build();

        Retrofit.Builder newstickerBuilder = new Retrofit.Builder();
        newstickerBuilder.baseUrl("https://partnersnp.indiatimes.com/");
        newstickerBuilder.addConverterFactory(GsonConverterFactory.create());
        newstickerBuilder.client(okHttpClient);
        newstickerBuilder.build();
    }

    /**
     * synchronized so two threads calling at once cannot both see null and build two instances;
     * once built, the context argument is ignored.
     */
    public static synchronized ApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApiManager(context);
        }
        return instance;
    }

    /**
     * The same pattern repeats below: create a proxy, build the Call, enqueue it; enqueue returns
     * at once and the result or failure arrives later in the callback.
     */
    public void validateApp(Callback<ValidateAppBean.Response> callback, ValidateAppBean.Request request) {
        EndPointInterface endPointInterface = mainRetrofit.create(EndPointInterface.class);
        Call<ValidateAppBean.Response> raw = endPointInterface.validateApp(request);
        raw.enqueue(callback);
    }

    /**
     * parentId is sent as the "customer" query parameter and the stored country as "country";
     * Retrofit leaves out a query parameter whose value is null.
     */
    public void fetchHomeItems(Callback<HomeAppsBean> responseCallback, String parentId) {
        mainRetrofit.create(EndPointInterface.class).getHomeItems(parentId, settings.getChangeCountry()).enqueue(responseCallback);
    }

    public void fetchNewServices(Callback<ServicesBean> responseCallback, String parentId) {
        mainRetrofit.create(EndPointInterface.class).getNewServices(parentId, settings.getChangeCountry()).enqueue(responseCallback);
    }

    public void fetchNewTopApps(Callback<TopAppsNewBean> responseCallback, String parentId) {
        mainRetrofit.create(EndPointInterface.class).getNewTopApps(parentId, settings.getChangeCountry()).enqueue(responseCallback);
    }

    public void fetchQuickServices(Callback<QuickServicesBean> responseCallback, String parentId) {
        mainRetrofit.create(EndPointInterface.class).getQuickServices(parentId, settings.getChangeCountry()).enqueue(responseCallback);
    }

    public void fetchTopApps(Callback<TopAppsBean> responseCallback, String parentId) {
        mainRetrofit.create(EndPointInterface.class).getTopApps(parentId, settings.getChangeCountry()).enqueue(responseCallback);
    }

    /**
     * Uses the same request and response beans as validateApp but posts them to a different path.
     */
    public void updateGCM(Callback<ValidateAppBean.Response> callback, ValidateAppBean.Request request) {
        mainRetrofit.create(EndPointInterface.class).updateGCM(request).enqueue(callback);
    }

    public void setStateAndLanguageName(Callback<StateBean.Response> callback, StateBean.Request request) {
        mainRetrofit.create(EndPointInterface.class).setStateAndLanguageName(request).enqueue(callback);
    }

    public void fetchTableVersion(Callback<VersionBean> callback) {
        mainRetrofit.create(EndPointInterface.class).getTableVersion().enqueue(callback);
    }

    public void setLanguageName(Callback<StateBean.Response> callback, StateBean.Request request) {
        mainRetrofit.create(EndPointInterface.class).setLanguageName(request).enqueue(callback);
    }

    public void fetchContentProviderItems(Callback<ContentProviderBean> responseCallback, String parentId) {
        mainRetrofit.create(EndPointInterface.class).getContentProviderItems(parentId, settings.getChangeCountry()).enqueue(responseCallback);
    }

    /**
     * request goes out as the raw body with a JSON content type; the scalars converter passes it
     * through unchanged, so the caller must supply finished JSON text.
     */
    public void fetchAccessToken(Callback<AccessTokenBean.Response> callback, String request) {
        publicVibeRetrofit.create(EndPointInterface.class).getAccessToken(request).enqueue(callback);
    }

    /**
     * The relative URL is resolved against this client's base, so only the page number changes
     * between calls; pageNumber 3 ends the query with "pageNumber=3".
     */
    public void fetchNewsTrackCard(Callback<NewsTrackBean> callback, int pageNumber) {
        String url = "newsapi.php?partner=YOUR_NEWSTRACK_PARTNER_ID&pageNumber=" + pageNumber;
        newsTrackRetrofit.create(EndPointInterface.class).getNewsTrackCard(url).enqueue(callback);
    }

    /**
     * Path and query are joined by hand without escaping: edition "in" with languageId 5 gives
     * "posts/latest/batch/in/?...&limit=20&language=5&apikey=..." and a null languageId appears as
     * the text "null".
     */
    public void fetchPublicVibeNews(Callback<PublicVibeBean> callback, Integer languageId, String accessToken, String edition) {

        String url = "posts/latest/batch/"+edition+"/?fulldescription=false&pagename=news-home&limit=20&language=" + languageId + "&apikey=" + accessToken;
        publicVibeRetrofit.create(EndPointInterface.class).getPublicVibeNewsCard(url).enqueue(callback);
    }

    public void fetchScandidItems(Callback<ScandidCategoryBean> callback) {
        scandidRetrofit.create(EndPointInterface.class).getScandidItems().enqueue(callback);
    }

    /**
     * Same relative URL as fetchNewsTrackCard, sent through the client for the English-language
     * host.
     */
    public void fetchEnglishNewsTrackCard(Callback<NewsTrackBean> callback, int pageNumber) {
        String url = "newsapi.php?partner=YOUR_NEWSTRACK_PARTNER_ID&pageNumber=" + pageNumber;
        newsTrackEnglishRetrofit.create(EndPointInterface.class).getNewsTrackCard(url).enqueue(callback);
    }

    /**
     * pushId is sent as a form field; Retrofit omits a null field value, so a null id posts an
     * empty form.
     */
    public void reportPushReceived(Callback<NotificationBean.Response> callback, Integer pushId){
        mainRetrofit.create(EndPointInterface.class).receivedPushNotification(pushId).enqueue(callback);
    }
    public void reportPushClicked(Callback<NotificationBean.Response> callback, Integer pushId){
        mainRetrofit.create(EndPointInterface.class).clickedPushNotification(pushId).enqueue(callback);
    }
    public void launchAppByIntent(Callback<LaunchBean.Response> callback, LaunchBean.Request request) {
        mainRetrofit.create(EndPointInterface.class).appLaunchByIntent(request).enqueue(callback);
    }
    public void fetchCampaignItems(Callback<CampaignBean> callback) {
        mainRetrofit.create(EndPointInterface.class).getCampaignItems().enqueue(callback);
    }
}
