/*
 * Declares the HTTP endpoints as a Retrofit interface. Paths are relative, so ApiManager creates
 * this one interface from several clients with different base URLs, and each method is meant for
 * the host its path belongs to. Each method returns a Call that the caller enqueues, and bodies
 * and responses go through the converters of whichever client created the proxy.
 */
package com.lorbevel.browser.network;

import com.lorbevel.browser.beans.AccessTokenBean;
import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.ContentProviderBean;
import com.lorbevel.browser.beans.HomeAppsBean;
import com.lorbevel.browser.beans.LaunchBean;
import com.lorbevel.browser.beans.NewsPointBean;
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
import com.lorbevel.browser.beans.ValidateAppNewBean;
import com.lorbevel.browser.beans.VersionBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface EndPointInterface {

    /**
     * Each app1/oem GET endpoint takes customer and country as query parameters, which Retrofit
     * appends after the path.
     */
    @GET("app1/oem/hs/data")
    Call<HomeAppsBean> getHomeItems(@Query("customer") String customer, @Query("country") String country);

    @GET("app1/oem/ca/data")
    Call<ContentProviderBean> getContentProviderItems(@Query("customer") String customer, @Query("country") String country);

    @GET("app1/oem/ta/data")
    Call<TopAppsBean> getTopApps(@Query("customer") String customer, @Query("country") String country);

    @GET("app1/oem/tan/data")
    Call<TopAppsNewBean> getNewTopApps(@Query("customer") String customer, @Query("country") String country);

    @GET("app1/oem/vd/data")
    Call<ServicesBean> getNewServices(@Query("customer") String customer, @Query("country") String country);

    @POST("app2/ver/validateApp")
    Call<ValidateAppBean.Response> validateApp(@Body ValidateAppBean.Request request);

    /**
     * The fixed header declares JSON while the String body goes through the scalars converter
     * unchanged, so the body must already be JSON text.
     */
    @Headers("Content-Type: application/json")
    @POST("partner/accesstoken")
    Call<AccessTokenBean.Response> getAccessToken(@Body String request);

    /**
     * Unlike validateApp this uses PUT, with its own request and response beans.
     */
    @PUT("app2/ver/validateApp2")
    Call<ValidateAppNewBean.Response> validateApp2(@Body ValidateAppNewBean.Request request);

    @POST("app2/ver/updateGCM")
    Call<ValidateAppBean.Response> updateGCM(@Body ValidateAppBean.Request request);

    @GET("app1/tv/version2")
    Call<VersionBean> getTableVersion();

    @PUT("app2/an/changeStateLanguage")
    Call<StateBean.Response> setStateAndLanguageName(@Body StateBean.Request request);

    @PUT("app2/an/changeLanguage")
    Call<StateBean.Response> setLanguageName(@Body StateBean.Request request);

    @POST("app2/an/appLaunchByIntent")
    Call<LaunchBean.Response> appLaunchByIntent(@Body LaunchBean.Request request);

    @GET("app1/oem/ga/data")
    Call<QuickServicesBean> getQuickServices(@Query("customer") String customer, @Query("country") String country);

    /**
     * The fixed query in the path is kept, and lang, section and curpg are appended after it.
     */
    @GET("feed/vem/atp-list?asset=em&pp=20&v=v1")
    Call<NewsPointBean> getNewsFeed(@Query("lang") String language, @Query("section") String section, @Query("curpg") int curentPage);

    @GET("app1/oem/cam/data2")
    Call<CampaignBean> getCampaignItems();

    @GET
    Call<NewsTrackBean> getNewsTrackCard(@Url String apiUrl);

    @GET
    Call<PublicVibeBean> getPublicVibeNewsCard(@Url String apiUrl);

    /**
     * All query values are fixed in the annotation, so this call takes no arguments.
     */
    @GET("getofferzonebanners?pid=YOUR_SCANDID_PARTNER_ID&key=YOUR_SCANDID_API_KEY&cat=1")
    Call<ScandidCategoryBean> getScandidItems();

    /**
     * FormUrlEncoded sends pushId as a form-encoded body field rather than JSON.
     */
    @FormUrlEncoded
    @POST("app2/noti/pushReceivedNew")
    Call<NotificationBean.Response> receivedPushNotification(@Field("pushId") Integer pushId);

    @FormUrlEncoded
    @POST("app2/noti/pushOpenedNew")
    Call<NotificationBean.Response> clickedPushNotification(@Field("pushId") Integer pushId);
}
