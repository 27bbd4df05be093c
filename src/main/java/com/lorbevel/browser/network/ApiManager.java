package com.lorbevel.browser.network;

import android.content.Context;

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

import e.y;

import g.b_2;
import g.d_2;
import g.o;
import g.r.b.k;

import java.util.concurrent.TimeUnit;

/**
 * Process-wide holder of one configured instance per remote service. Every call is asynchronous
 * and reports through the callback it is given.
 */
public class ApiManager {

    private static ApiManager instance;
    o mainRetrofit;
    o publicVibeRetrofit;
    o newsTrackRetrofit;
    o scandidRetrofit;
    o newsTrackEnglishRetrofit;
    SettingsStore settings;
    private static String userToken;

    /**
     * Settings are read once here. The main base URL comes from getQuickAccessUrl and stays fixed
     * until the process restarts, while the country is read again on every call below.
     */
    private ApiManager(Context context) {
        settings = SettingsStore.getInstance(context);
        userToken = settings.getQuickAccessUrl();

        // One client, built once, is shared by every base URL below, so its interceptor and
        // 90-second values apply to all services.
        e.j0.a_2 loggingInterceptor = new e.j0.a_2();
        y.b_2 okHttpClientBuilder = new y.b_2();
        okHttpClientBuilder.b(90, TimeUnit.SECONDS);
        okHttpClientBuilder.a(90, TimeUnit.SECONDS);
        okHttpClientBuilder.a(loggingInterceptor);
        y okHttpClient = okHttpClientBuilder.a();

        o.b_2 builder = new o.b_2();
        builder.a(userToken);
        builder.a(g.r.a.a_2.a());
        builder.a(okHttpClient);
        mainRetrofit = builder.a();

        o.b_2 publicVibeBuilder = new o.b_2();
        publicVibeBuilder.a("https://api.publicvibe.com/pvrest-p/restapi/");
        publicVibeBuilder.a(k.a());
        publicVibeBuilder.a(g.r.a.a_2.a());
        publicVibeBuilder.a(okHttpClient);
        publicVibeRetrofit = publicVibeBuilder.a();

        o.b_2 newsTrackBuilder = new o.b_2();
        newsTrackBuilder.a("https://www.newstracklive.com/webservice/");
        newsTrackBuilder.a(k.a());
        newsTrackBuilder.a(g.r.a.a_2.a());
        newsTrackBuilder.a(okHttpClient);
        newsTrackRetrofit = newsTrackBuilder.a();

        o.b_2 newsTrackEnglishBuilder = new o.b_2();
        newsTrackEnglishBuilder.a("https://english.newstracklive.com/webservice/");
        newsTrackEnglishBuilder.a(k.a());
        newsTrackEnglishBuilder.a(g.r.a.a_2.a());
        newsTrackEnglishBuilder.a(okHttpClient);
        newsTrackEnglishRetrofit = newsTrackEnglishBuilder.a();

        o.b_2 scandidBuilder = new o.b_2();
        scandidBuilder.a("https://scandid.in/api/");
        scandidBuilder.a(g.r.a.a_2.a());
        scandidBuilder.a(okHttpClient);
        scandidRetrofit = scandidBuilder.a();

        o.b_2 newstickerBuilder = new o.b_2();
        newstickerBuilder.a("https://partnersnp.indiatimes.com/");
        newstickerBuilder.a(g.r.a.a_2.a());
        newstickerBuilder.a(okHttpClient);
        newstickerBuilder.a();
    }

    /**
     * Synchronized so that only one instance is ever created. The context from the first call is
     * the one kept, and later contexts are ignored.
     */
    public static synchronized ApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApiManager(context);
        }
        return instance;
    }

    public void validateApp(d_2<ValidateAppBean.Response> callback, ValidateAppBean.Request request) {
        EndPointInterface endPointInterface = mainRetrofit.a(EndPointInterface.class);
        b_2<ValidateAppBean.Response> raw = endPointInterface.validateApp(request);
        raw.a(callback);
    }

    public void fetchHomeItems(d_2<HomeAppsBean> responseCallback, String parentId) {
        // The country is taken from settings at call time, so a changed country applies from the
        // next request on.
        mainRetrofit.a(EndPointInterface.class).getHomeItems(parentId, settings.getChangeCountry()).a(responseCallback);
    }

    public void fetchNewServices(d_2<ServicesBean> responseCallback, String parentId) {
        mainRetrofit.a(EndPointInterface.class).getNewServices(parentId, settings.getChangeCountry()).a(responseCallback);
    }

    public void fetchNewTopApps(d_2<TopAppsNewBean> responseCallback, String parentId) {
        mainRetrofit.a(EndPointInterface.class).getNewTopApps(parentId, settings.getChangeCountry()).a(responseCallback);
    }

    public void fetchQuickServices(d_2<QuickServicesBean> responseCallback, String parentId) {
        mainRetrofit.a(EndPointInterface.class).getQuickServices(parentId, settings.getChangeCountry()).a(responseCallback);
    }

    public void fetchTopApps(d_2<TopAppsBean> responseCallback, String parentId) {
        mainRetrofit.a(EndPointInterface.class).getTopApps(parentId, settings.getChangeCountry()).a(responseCallback);
    }

    public void updateGCM(d_2<ValidateAppBean.Response> callback, ValidateAppBean.Request request) {
        mainRetrofit.a(EndPointInterface.class).updateGCM(request).a(callback);
    }

    public void setStateAndLanguageName2(d_2<StateBean.Response> callback, StateBean.Request request) {
        mainRetrofit.a(EndPointInterface.class).setStateAndLanguageName(request).a(callback);
    }

    public void fetchTableVersion(d_2<VersionBean> callback) {
        mainRetrofit.a(EndPointInterface.class).getTableVersion().a(callback);
    }

    public void setLanguageName(d_2<StateBean.Response> callback, StateBean.Request request) {
        mainRetrofit.a(EndPointInterface.class).setLanguageName(request).a(callback);
    }

    public void fetchContentProviderItems(d_2<ContentProviderBean> responseCallback, String parentId) {
        mainRetrofit.a(EndPointInterface.class).getContentProviderItems(parentId, settings.getChangeCountry()).a(responseCallback);
    }

    public void fetchAccessToken(d_2<AccessTokenBean.Response> callback, String request) {
        // The token request goes to the PublicVibe base URL, not the main one.
        publicVibeRetrofit.a(EndPointInterface.class).getAccessToken(request).a(callback);
    }

    public void fetchNewsTrackCard(d_2<NewsTrackBean> callback, int pageNumber) {
        // This path is relative to the news base URL. For example, pageNumber 3 ends it with
        // "&pageNumber=3".
        String url = "newsapi.php?partner=YOUR_NEWSTRACK_PARTNER_ID&pageNumber=" + pageNumber;
        newsTrackRetrofit.a(EndPointInterface.class).getNewsTrackCard(url).a(callback);
    }

    public void fetchPublicVibeNews(d_2<PublicVibeBean> callback, Integer page, String accessToken, String edition) {

        // edition becomes a path segment, so "en" gives "posts/latest/batch/en/?...". The token is
        // sent as the apikey value, and results are limited to 20.
        String url = "posts/latest/batch/"+edition+"/?fulldescription=false&pagename=news-home&limit=20&language=" + page + "&apikey=" + accessToken;
        publicVibeRetrofit.a(EndPointInterface.class).getPublicVibeNewsCard(url).a(callback);
    }

    public void fetchScandidItems(d_2<ScandidCategoryBean> callback) {
        scandidRetrofit.a(EndPointInterface.class).getScandidItems().a(callback);
    }

    /**
     * Same path as fetchNewsTrackCard, but resolved against the English base URL.
     */
    public void fetchEnglishNewsTrackCard(d_2<NewsTrackBean> callback, int pageNumber) {
        String url = "newsapi.php?partner=YOUR_NEWSTRACK_PARTNER_ID&pageNumber=" + pageNumber;
        newsTrackEnglishRetrofit.a(EndPointInterface.class).getNewsTrackCard(url).a(callback);
    }

    public void reportPushReceived(d_2<NotificationBean.Response> callback, Integer pushId){
        mainRetrofit.a(EndPointInterface.class).receivedPushNotification(pushId).a(callback);
    }
    public void reportPushClicked(d_2<NotificationBean.Response> callback, Integer pushId){
        mainRetrofit.a(EndPointInterface.class).clickedPushNotification(pushId).a(callback);
    }
    public void launchAppByIntent(d_2<LaunchBean.Response> callback, LaunchBean.Request request) {
        mainRetrofit.a(EndPointInterface.class).appLaunchByIntent(request).a(callback);
    }
    public void fetchCampaignItems(d_2<CampaignBean> callback) {
        mainRetrofit.a(EndPointInterface.class).getCampaignItems().a(callback);
    }
}
