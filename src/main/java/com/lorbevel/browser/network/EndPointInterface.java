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

import g.b_2;
import g.s.c_2;
import g.s.e_2;
import g.s.f_2;
import g.s.j;
import g.s.m;
import g.s.n;
import g.s.r;
import g.s.v;

/**
 * Paths are relative and resolve against the base URL of the instance that creates this interface.
 * ApiManager uses separate instances for the main service, PublicVibe, NewsTrack and Scandid.
 */
public interface EndPointInterface {

    /**
     * customer and country are sent under exactly these names, so renaming the strings changes the
     * request the server receives.
     */
    @f_2("app1/oem/hs/data")
    b_2<HomeAppsBean> getHomeItems(@r("customer") String customer, @r("country") String country);

    @f_2("app1/oem/ca/data")
    b_2<ContentProviderBean> getContentProviderItems(@r("customer") String customer, @r("country") String country);

    @f_2("app1/oem/ta/data")
    b_2<TopAppsBean> getTopApps(@r("customer") String customer, @r("country") String country);

    @f_2("app1/oem/tan/data")
    b_2<TopAppsNewBean> getNewTopApps(@r("customer") String customer, @r("country") String country);

    @f_2("app1/oem/vd/data")
    b_2<ServicesBean> getNewServices(@r("customer") String customer, @r("country") String country);

    @m("app2/ver/validateApp")
    b_2<ValidateAppBean.Response> validateApp(@g.s.a_2 ValidateAppBean.Request request);

    /**
     * ApiManager only calls this through the PublicVibe instance, so the path resolves against
     * that base. The body is the raw string passed in, declared as JSON.
     */
    @j("Content-Type: application/json")
    @m("partner/accesstoken")
    b_2<AccessTokenBean.Response> getAccessToken(@g.s.a_2 String request);

    @n("app2/ver/validateApp2")
    b_2<ValidateAppNewBean.Response> validateApp2(@g.s.a_2 ValidateAppNewBean.Request request);

    @m("app2/ver/updateGCM")
    b_2<ValidateAppBean.Response> updateGCM(@g.s.a_2 ValidateAppBean.Request request);

    @f_2("app1/tv/version2")
    b_2<VersionBean> getTableVersion();

    @n("app2/an/changeStateLanguage")
    b_2<StateBean.Response> setStateAndLanguageName(@g.s.a_2 StateBean.Request request);

    @n("app2/an/changeLanguage")
    b_2<StateBean.Response> setLanguageName(@g.s.a_2 StateBean.Request request);

    @m("app2/an/appLaunchByIntent")
    b_2<LaunchBean.Response> appLaunchByIntent(@g.s.a_2 LaunchBean.Request request);

    @f_2("app1/oem/ga/data")
    b_2<QuickServicesBean> getQuickServices(@r("customer") String customer, @r("country") String country);

    /**
     * The path already fixes asset, pp=20 and v=v1, and lang, section and curpg are added after
     * them.
     */
    @f_2("feed/vem/atp-list?asset=em&pp=20&v=v1")
    b_2<NewsPointBean> getNewsFeed(@r("lang") String language, @r("section") String section, @r("curpg") int curentPage);

    @f_2("app1/oem/cam/data2")
    b_2<CampaignBean> getCampaignItems();

    @f_2
    b_2<NewsTrackBean> getNewsTrackCard(@v String apiUrl);

    @f_2
    b_2<PublicVibeBean> getPublicVibeNewsCard(@v String apiUrl);

    @f_2("getofferzonebanners?pid=YOUR_SCANDID_PARTNER_ID&key=YOUR_SCANDID_API_KEY&cat=1")
    b_2<ScandidCategoryBean> getScandidItems();

    @e_2
    @m("app2/noti/pushReceivedNew")
    b_2<NotificationBean.Response> receivedPushNotification(@c_2("pushId") Integer pushId);

    @e_2
    @m("app2/noti/pushOpenedNew")
    b_2<NotificationBean.Response> clickedPushNotification(@c_2("pushId") Integer pushId);
}
