/*
 * Keeps the home screen's lists in memory, each backed by a DatabaseHelper table: content
 * providers, home apps, quick services, top apps, new top apps, news, carousel and campaigns. It
 * also forwards network requests to ApiManager with the caller's Retrofit callback. Getters return
 * the in-memory list once it is filled and otherwise load it from the database. Save methods
 * replace the list and hand the database write to the database executor, and clear methods empty
 * both the list and the table. The two build methods merge these lists with caller data into the
 * mixed item lists that HomeFeedAdapter and TopAppsAdapter show.
 */
package com.lorbevel.browser.controller;

import android.content.Context;

import app.cache.DatabaseHelper;
import app.cache.SettingsStore;
import com.lorbevel.browser.activity.QuickAccess.HomeFeedAdapter;
import com.lorbevel.browser.activity.QuickAccess.TopAppsAdapter;
import com.lorbevel.browser.beans.AppItemBean;
import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.ContentProviderBean;
import com.lorbevel.browser.beans.HomeAppsBean;
import com.lorbevel.browser.beans.LaunchBean;
import com.lorbevel.browser.beans.NewsAdItemBean;
import com.lorbevel.browser.beans.NewsDataBean;
import com.lorbevel.browser.beans.QuickServicesBean;
import com.lorbevel.browser.beans.ScandidBean;
import com.lorbevel.browser.beans.ServicesBean;
import com.lorbevel.browser.beans.StateBean;
import com.lorbevel.browser.beans.TopAppsBean;
import com.lorbevel.browser.beans.TopAppsNewBean;
import com.lorbevel.browser.beans.ValidateAppBean;
import com.lorbevel.browser.beans.VersionBean;
import com.lorbevel.browser.network.ApiManager;

import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;

public class HomeDataController {
    /**
     * The constructor stores this static context; getTableVersions and saveTableVersion use it,
     * while methods that take a Context parameter use their argument instead.
     */
    private static Context context;
    private static HomeDataController instance;
    private static ApiManager networkClient = ApiManager.getInstance(context);
    private SettingsStore settings = SettingsStore.getInstance(context);
    /**
     * Each list is an in-memory copy of one table, and an empty list counts as not loaded: a
     * getter goes back to the database whenever its list is empty, including after an empty list
     * was saved.
     */
    ArrayList<ContentProviderBean.CPAPIs> cpApis = new ArrayList<>();

    ArrayList<HomeAppsBean.QuickAccess> homeApps = new ArrayList<>();
    ArrayList<QuickServicesBean.QuickAccess> quickServices = new ArrayList<>();
    ArrayList<TopAppsBean.QuickAccess> topApps = new ArrayList<>();
    ArrayList<TopAppsNewBean.QuickAccess> topAppsNew = new ArrayList<>();
    ArrayList<NewsDataBean> news = new ArrayList<>();
    ArrayList<ScandidBean.CarouselList> carousel = new ArrayList<>();
    ArrayList<CampaignBean.CampaignData> campaigns = new ArrayList<>();

    private HomeDataController(Context con) {
        context = con;

    }

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static HomeDataController getInstance(Context context) {
        if (instance == null) {
            instance = new HomeDataController(context);
        }
        return instance;
    }

    /**
     * The table is cleared on the calling thread rather than on the executor, so a write already
     * queued by a save method can still land after this clear. The other clear methods follow the
     * same order.
     */
    public void clearCpApis(Context context) {
        if (cpApis != null && cpApis.size() > 0) {
            cpApis.clear();
        }
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        database.clearContentProviders();
    }

    /**
     * A pass-through: ApiManager runs the request and reports to callback, and no list here
     * changes. The other request and sendLaunch methods work the same way.
     */
    public void requestByString(Callback callback, String scopeList) {
        networkClient.fetchContentProviderItems(callback, scopeList);
    }

    /**
     * This overload forwards to requestByString and so fetches content-provider items; the other
     * two requestState overloads call validateApp and setStateAndLanguageName.
     */
    public void requestState(Callback callback, String scopeList) {
        requestByString(callback, scopeList);
    }

    public void clearCampaigns(Context context) {
        if (campaigns != null && campaigns.size() > 0) {
            campaigns.clear();
        }
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        database.clearCampaigns();
    }

    public void clearHomeApps(Context context) {
        if (homeApps != null && homeApps.size() > 0) {
            homeApps.clear();
        }
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        database.clearHomeApps();
    }

    public void requestServices(Callback callback) {
        networkClient.fetchTableVersion(callback);
    }

    public void requestHomeApps(Callback callback, String scopeList) {
        networkClient.fetchNewServices(callback, scopeList);
    }

    public void requestNews(Callback callback, String scopeList) {
        networkClient.fetchNewTopApps(callback, scopeList);
    }

    public void clearQuickServices(Context context) {
        if (quickServices != null && quickServices.size() > 0) {
            quickServices.clear();
        }
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        database.clearQuickServices();
    }

    public void requestTopApps(Callback callback, String scopeList) {
        networkClient.fetchTopApps(callback, scopeList);
    }

    /**
     * Clears only the stored table versions; the lists and the other tables stay as they are.
     * synchronized covers other synchronized calls on this instance, not writes already queued on
     * the executor.
     */
    public synchronized void refreshDatabase(Context context) {
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        database.clearVersions();
    }

    public void clearTopApps(Context context) {
        if (topApps != null && topApps.size() > 0) {
            topApps.clear();
        }
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        database.clearTopApps();
    }

    /**
     * On a cache miss the database's own list is returned, not the cache, so the first call hands
     * back a different object than later calls. A null or empty result leaves the cache empty, and
     * the next call reads the database again. The get methods below follow the same steps.
     */
    public List<CampaignBean.CampaignData> getCampaigns(Context context) {
        if (campaigns != null && campaigns.size() > 0) {
            return campaigns;
        }
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        List<CampaignBean.CampaignData> camps = database.getCampaigns();
        if (camps != null && !camps.isEmpty()) {
            campaigns.addAll(camps);
        }
        return camps;
    }

    public List<HomeAppsBean.QuickAccess> getHomeApps(Context context) {
        if (homeApps != null && homeApps.size() > 0) {
            return homeApps;
        }
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        List<HomeAppsBean.QuickAccess> apps = database.getHomeApps();
        if (apps != null && !apps.isEmpty()) {
            homeApps.addAll(apps);
        }
        return apps;
    }

    public List<NewsDataBean> getNewsData(Context context) {
        if (news != null && news.size() > 0) {
            return news;
        }
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        // The local news hides the field; this.news is the cache. getCarouselList, getTopApps and
        // getTopAppsNew shadow their fields the same way.
        List<NewsDataBean> news = database.getNews();
        if (news != null && !news.isEmpty()) {
            this.news.addAll(news);
        }
        return news;
    }

    public List<QuickServicesBean.QuickAccess> getQuickServices(Context context) {
        if (quickServices != null && quickServices.size() > 0) {
            return quickServices;
        }
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        List<QuickServicesBean.QuickAccess> services = database.getQuickServices();
        if (services != null && !services.isEmpty()) {
            quickServices.addAll(services);
        }
        return services;
    }

    public List<ScandidBean.CarouselList> getCarouselList(Context context) {
        if (carousel != null && carousel.size() > 0) {
            return carousel;
        }
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        List<ScandidBean.CarouselList> carousel = database.getCarouselList();
        if (carousel != null && !carousel.isEmpty()) {
            this.carousel.addAll(carousel);
        }
        return carousel;
    }

    /**
     * The returned list is raw, but its elements are TopAppsBean.QuickAccess.
     */
    public List getTopApps(Context context) {
        if (topApps != null && topApps.size() > 0) {
            return topApps;
        }
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        List<TopAppsBean.QuickAccess> topApps = database.getTopApps();
        if (topApps != null && !topApps.isEmpty()) {
            this.topApps.addAll(topApps);
        }
        return topApps;
    }

    public List getTopAppsNew(Context context) {
        if (topAppsNew != null && topAppsNew.size() > 0) {
            return topAppsNew;
        }
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        // The local is named topApps, but it fills topAppsNew, the cache for the new top apps.
        List<TopAppsNewBean.QuickAccess> topApps = database.getTopAppsNew();
        if (topApps != null && !topApps.isEmpty()) {
            this.topAppsNew.addAll(topApps);
        }
        return topApps;
    }

    public void requestState(Callback callback, ValidateAppBean.Request req) {
        networkClient.validateApp(callback, req);
    }

    public void clearTopAppsNew(Context context) {
        if (topAppsNew != null && topAppsNew.size() > 0) {
            topAppsNew.clear();
        }
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        database.clearTopAppsNew();
    }

    /**
     * The cache is swapped at once, on the caller's thread, where the getters read it. The
     * database write runs later on the database executor, so this returns true before it has
     * happened. An empty list empties the cache but leaves the stored rows as they were.
     */
    public boolean saveTopAppsNew(Context context, ArrayList<TopAppsNewBean.QuickAccess> topApps) {
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        // The clear comes before the null check, so passing null also empties the cache.
        this.topAppsNew.clear();
        if (topApps != null) {
            this.topAppsNew.addAll(topApps);
        }
        database.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // The task reads the caller's list when it runs, so changes the caller makes to
                // that list after this returns can reach the database.
                if (topApps != null && topApps.size() > 0) {
                    database.saveTopAppsNew(topApps);
                }
            }
        });
        return true;
    }

    public void clearCarousel(Context context) {
        if (carousel != null && carousel.size() > 0) {
            carousel.clear();
        }
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        database.clearCarouselList();
    }

    /**
     * Same cache swap and deferred write as saveTopAppsNew.
     */
    public boolean saveHomeApps(Context context, ArrayList<HomeAppsBean.QuickAccess> apps) {
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        this.homeApps.clear();
        this.homeApps.addAll(apps);
        database.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                if (apps != null && apps.size() > 0) {
                    database.saveHomeApps(apps);
                }
            }
        });
        return true;
    }

    public void clearNews(Context context) {
        if (news != null && news.size() > 0) {
            news.clear();
        }
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        database.clearNews();
    }

    /**
     * Never loads from the database: returns null when the cache is empty, otherwise a new list,
     * possibly empty, of cached apps whose non-empty state name equals stateName. Call getHomeApps
     * first so the cache is filled.
     */
    public List<HomeAppsBean.QuickAccess> getHomeAppsByState(String stateName) {
        ArrayList<HomeAppsBean.QuickAccess> list = new ArrayList<>();
        if (homeApps != null && !homeApps.isEmpty()) {
            for (int i = 0; i < homeApps.size(); i++) {
                if (homeApps.get(i).getStateName().length() != 0 && homeApps.get(i).getStateName().equals(stateName)) {
                    list.add(homeApps.get(i));
                }
            }
        } else
            return null;

        return list;
    }

    /**
     * Loads content providers from the database only when the cache is empty. It then returns the
     * launch URL of the first entry whose name equals name, or null when nothing matches or
     * nothing is stored.
     */
    public String getLaunchUrlByName(Context context, String name) {
        if (cpApis == null || cpApis.size() == 0)
            if (cpApis == null || cpApis.size() <= 0) {
                DatabaseHelper database = DatabaseHelper.getInstance(context);
                List<ContentProviderBean.CPAPIs> cpAPIs = database.getContentProviders();
                if (cpAPIs != null && !cpAPIs.isEmpty()) {
                    cpApis.addAll(cpAPIs);
                }
            }
        if (cpApis != null && cpApis.size() > 0) {
            for (int i = 0; i < cpApis.size(); i++) {
                if (cpApis.get(i).getName().equals(name)) {
                    return cpApis.get(i).getLaunchUrl();
                }
            }
        }
        return null;
    }

    public void requestQuickServices(Callback callback, String scopeList) {
        networkClient.fetchHomeItems(callback, scopeList);
    }

    public void requestCarousel(Callback callback, String scopeList) {
        networkClient.fetchQuickServices(callback, scopeList);
    }

    /**
     * Distinct non-empty state names in cache order; for example, apps with states A, "", B, A
     * give [A, B]. Returns null when the cache is empty.
     */
    public List<String> getStateNames() {
        List<String> list = new ArrayList<>();
        if (homeApps != null && !homeApps.isEmpty()) {
            for (int i = 0; i < homeApps.size(); i++) {
                if (homeApps.get(i).getStateName().length() != 0 && !list.contains(homeApps.get(i).getStateName())) {
                    list.add(homeApps.get(i).getStateName());
                }
            }
        } else
            return null;

        return list;
    }

    /**
     * Same cache swap and deferred write as saveTopAppsNew.
     */
    public boolean saveTopApps(Context context, ArrayList<TopAppsBean.QuickAccess> topApps) {
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        this.topApps.clear();
        this.topApps.addAll(topApps);
        database.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                if (topApps != null && topApps.size() > 0) {
                    database.saveTopApps(topApps);
                }
            }
        });
        return true;
    }

    /**
     * Reads the database on the calling thread on each call; table versions have no in-memory
     * list.
     */
    public List<VersionBean.TableVersion> getTableVersions() {
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        List<VersionBean.TableVersion> versions = database.getVersions();
        return versions;
    }

    /**
     * Same cache swap and deferred write as saveTopAppsNew.
     */
    public boolean saveCarousel(Context context, List<ScandidBean.CarouselList> carousel) {
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        this.carousel.clear();
        this.carousel.addAll(carousel);
        database.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                if (carousel != null && carousel.size() > 0) {
                    database.saveCarouselList(carousel);
                }
            }
        });
        return true;
    }

    public void requestById(Callback callback, int requestId) {
        networkClient.fetchNewsTrackCard(callback, requestId);
    }

    public ArrayList<NewsDataBean> getNewsCache() {
        return news;
    }

    /**
     * Same cache swap and deferred write as saveTopAppsNew.
     */
    public boolean saveNews(Context context, List<NewsDataBean> news) {
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        this.news.clear();
        this.news.addAll(news);
        database.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                if (news != null && news.size() > 0) {
                    database.saveNews(news);
                }
            }
        });
        return true;
    }

    /**
     * Unlike the other savers there is no in-memory list here, only the deferred write, and only
     * for a non-empty list.
     */
    public boolean saveServices(Context context, ArrayList<ServicesBean.DataBean> servicesList) {
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        database.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                if (servicesList != null && servicesList.size() > 0) {
                    database.saveServices(servicesList);
                }
            }
        });
        return true;
    }

    public void requestAll(Callback callback) {
        networkClient.fetchCampaignItems(callback);
    }

    /**
     * Same cache swap and deferred write as saveTopAppsNew.
     */
    public boolean saveQuickServices(Context context, List<QuickServicesBean.QuickAccess> quickServices) {
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        this.quickServices.clear();
        this.quickServices.addAll(quickServices);
        database.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                if (quickServices != null && quickServices.size() > 0) {
                    database.saveQuickServices(quickServices);
                }
            }
        });
        return true;
    }

    public void requestByCode(Callback callback, int requestCode) {
        networkClient.fetchEnglishNewsTrackCard(callback, requestCode);
    }

    /**
     * Same cache swap and deferred write as saveTopAppsNew.
     */
    public boolean saveCpApis(Context context, ArrayList<ContentProviderBean.CPAPIs> cpAPIs) {
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        this.cpApis.clear();
        this.cpApis.addAll(cpAPIs);
        database.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                if (cpAPIs != null && cpAPIs.size() > 0) {
                    database.saveContentProviders(cpAPIs);
                }
            }
        });
        return true;
    }

    public void sendLaunch(Callback callback, ValidateAppBean.Request req) {
        networkClient.updateGCM(callback, req);
    }

    public void requestState(Callback callback, StateBean.Request req) {
        networkClient.setStateAndLanguageName(callback, req);
    }

    public ArrayList<HomeAppsBean.QuickAccess> getHomeAppsCache() {
        return homeApps;
    }

    /**
     * Builds the result in this order: apps with an empty state name, a CityItem for selectedCity,
     * at most one RegionalAppsItem, the "LATEST NEWS" string, the news items with ad placeholders,
     * and a ProgressItem last.
     */
    public ArrayList<Object> buildHomeItems(String selectedCity, List<HomeAppsBean.QuickAccess> quickAccess, List<NewsAdItemBean> newsAd) {
        ArrayList<Object> homeList = new ArrayList<>();
        if (quickAccess != null) {
            for (int i = 0; i < quickAccess.size(); i++) {
                if (quickAccess.get(i).getStateName().length() == 0) {
                    homeList.add(quickAccess.get(i));
                }
            }
        }

        homeList.add((new HomeFeedAdapter.CityItem(selectedCity)));

        // regionalCount < 1 limits the regional row to the first app whose state name equals
        // selectedCity.
        int regionalCount = 0;

        if (quickAccess != null) {
            for (int i = 0; i < quickAccess.size(); i++) {
                if (quickAccess.get(i).getStateName().equals(selectedCity) && regionalCount < 1) {
                    homeList.add((new HomeFeedAdapter.RegionalAppsItem(quickAccess.get(i))));
                    regionalCount++;
                }
            }
        }

        homeList.add("LATEST NEWS");
        // noOfAds is how many placeholders to try, and the comma-separated positions give one
        // index for each ad. Entries that are not integers are skipped, so later positions move up
        // to serve earlier ads.
        int noOfAds = settings.getVMaxNewsAdCount();
        String str1 = settings.getVMaxNewsAdPositions();
        if (newsAd != null) {
            // Insert ad placeholders at the configured comma-separated positions
            ArrayList<Integer> positionList = new ArrayList<Integer>(noOfAds);
            String[] strArray1 = str1.split(",");
            for (int i = 0; i < strArray1.length; i++) {
                try {
                    positionList.add(Integer.valueOf(strArray1[i]));
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }

            // Placeholders go into the caller's newsAd list itself, and each insert shifts the
            // items after it. With positions "3,8", two ads and 10 news items, the first lands at
            // 3 (size 11) and the second at 8 of the grown list. An index not below the current
            // size is skipped, and ads beyond the parsed positions end in a caught
            // IndexOutOfBoundsException.
            for (int i = 0; i < noOfAds; i++) {
                try {
                    int index = positionList.get(i);
                    NewsAdItemBean dummy = new NewsAdItemBean(NewsAdItemBean.TYPE_VMAX_AD, null, i);
                    if (newsAd.size() > index) {
                        newsAd.add(index, dummy);
                    }
                } catch (IndexOutOfBoundsException ioobe) {
                    ioobe.printStackTrace();
                }
            }
        }

        if (newsAd != null) {
            for (int i = 0; i < newsAd.size(); i++) {
                NewsAdItemBean temp = newsAd.get(i);
                homeList.add(temp);
            }
        }

        homeList.add(new HomeFeedAdapter.ProgressItem());
        return homeList;
    }

    /**
     * Builds the top-apps screen list from appsList, with a layout chosen by versionNo. The list
     * holds header items, apps or category strings, and one AdItemMarker. Whether there are
     * headers depends on the topAppsNew cache, so that cache should be filled first.
     */
    public ArrayList<Object> buildAppItems(int versionNo, List<AppItemBean> appsList) {
        ArrayList<Object> updatedAppsList = new ArrayList<>();
        int positionAd;
        String categorySponsored = "SPONSORED APPS";
        String categoryOther = "OTHER APPS";

        switch (versionNo) {
            case 0:
                // When new top apps are cached, the list is: a sponsored header, the sponsored
                // apps, the ad marker, an other-apps header, then the other apps, each group in
                // appsList order.
                if (appsList != null && topAppsNew != null) {
                    if (!topAppsNew.isEmpty()) {
                        updatedAppsList.add(new TopAppsAdapter.HeaderItem(categorySponsored));
                        for (int i = 0; i < appsList.size(); i++) {
                            if (appsList.get(i).getType() == AppItemBean.TYPE_SPONSORED_APPS) {
                                updatedAppsList.add(appsList.get(i));
                            }
                        }
                        updatedAppsList.add(new TopAppsAdapter.AdItemMarker());
                        updatedAppsList.add(new TopAppsAdapter.HeaderItem(categoryOther));
                        for (int i = 0; i < appsList.size(); i++) {
                            if (appsList.get(i).getType() == AppItemBean.TYPE_OTHER_APPS) {
                                updatedAppsList.add(appsList.get(i));
                            }
                        }
                    } else {
                        // Without new top apps there are no headers and no sponsored apps, and the
                        // marker follows the 8th other app. For example, 12 other apps give 8
                        // apps, the marker, then 4 apps, while 7 or fewer give no marker.
                        int position = 0;
                        for (int i = 0; i < appsList.size(); i++) {
                            if (appsList.get(i).getType() == AppItemBean.TYPE_OTHER_APPS) {
                                position++;
                                updatedAppsList.add(appsList.get(i));
                                if (position == 8) {
                                    updatedAppsList.add(new TopAppsAdapter.AdItemMarker());
                                }
                            }
                        }
                    }
                }
                return updatedAppsList;

            case 1:
                // The ad position comes from the first stored table version, read from the
                // database on this thread; with no versions it is 0, which puts the marker first.
                List<VersionBean.TableVersion> allVersion2 = getTableVersions();
                if (allVersion2 != null && !allVersion2.isEmpty()) {
                    positionAd = allVersion2.get(0).getAppsAdPosition();
                } else {
                    positionAd = 0;
                }
                if (appsList != null) {
                    String category;
                    if (topAppsNew != null && !topAppsNew.isEmpty()) {
                        updatedAppsList.add(new TopAppsAdapter.HeaderItem(categorySponsored));
                    }
                    // Sponsored apps are added here even when no new top apps are cached; only the
                    // headers depend on that cache.
                    for (int i = 0; i < appsList.size(); i++) {
                        if (appsList.get(i).getType() == AppItemBean.TYPE_SPONSORED_APPS) {
                            updatedAppsList.add(appsList.get(i));
                        }
                    }
                    if (topAppsNew != null && !topAppsNew.isEmpty()) {
                        updatedAppsList.add(new TopAppsAdapter.HeaderItem(categoryOther));
                    }
                    // Other apps are not added themselves: each distinct category string is added
                    // once, in order of first appearance, and contains compares the strings by
                    // equals.
                    for (int i = 0; i < appsList.size(); i++) {
                        if (appsList.get(i).getType() == AppItemBean.TYPE_OTHER_APPS) {
                            category = appsList.get(i).getAsOtherApp().getCategory();
                            if (!updatedAppsList.contains(category)) {
                                updatedAppsList.add(category);
                            }
                        }
                    }

                    // The marker index is capped at the list size. With 5 items and an ad position
                    // of 7 it goes at index 5, the end; with position 2 it goes before the third
                    // item.
                    int pos2 = 0;
                    if (updatedAppsList.size() < positionAd) {
                        pos2 = updatedAppsList.size();
                    } else {
                        pos2 = positionAd;
                    }
                    updatedAppsList.add(pos2, new TopAppsAdapter.AdItemMarker());
                }
                return updatedAppsList;

        }
        // Any versionNo other than 0 or 1 gives an empty list.
        return updatedAppsList;
    }

    /**
     * Filters the top-apps cache by category, with the value passed as stateName. Returns null
     * when the cache is empty and never loads from the database.
     */
    public List<TopAppsBean.QuickAccess> getTopAppsByCategory(String stateName) {
        ArrayList<TopAppsBean.QuickAccess> list = new ArrayList<>();
        if (topApps != null && !topApps.isEmpty()) {
            for (int i = 0; i < topApps.size(); i++) {
                if (topApps.get(i).getCategory().length() != 0 && topApps.get(i).getCategory().equals(stateName)) {
                    list.add(topApps.get(i));
                }
            }
        } else
            return null;

        return list;
    }

    /**
     * synchronized covers only the submit; addVersion runs later on the executor and uses the
     * context stored by the constructor.
     */
    public synchronized void saveTableVersion(VersionBean.TableVersion version) {
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        database.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                database.addVersion(version);
            }
        });

    }

    public void requestWithParams(Callback callback, Integer languageId, String accessToken, String edition) {
        networkClient.fetchPublicVibeNews(callback, languageId, accessToken, edition);
    }

    public void requestByKey(Callback callback, String key) {
        networkClient.fetchAccessToken(callback, key);
    }

    public void sendLaunch(Callback callback, LaunchBean.Request req) {
        networkClient.launchAppByIntent(callback, req);
    }

    public void sendLaunch(Callback callback, StateBean.Request req) {
        networkClient.setLanguageName(callback, req);
    }

    public void requestVersion(Callback callback) {
        networkClient.fetchScandidItems(callback);
    }

    /**
     * Unlike the other savers, the cache swap also happens inside the task, so getCampaigns keeps
     * returning the old list until the task has run. An empty list empties the cache but leaves
     * the stored rows.
     */
    public boolean saveCampaigns(Context context, List<CampaignBean.CampaignData> campaigns) {
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        database.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // One answer's rows replace another's whole: answers that arrive together (the
                // main screen and the loaders both request campaigns at start) are not mixed.
                synchronized (database) {
                    // campaigns here is the parameter; the field is reached through
                    // HomeDataController.this.
                    HomeDataController.this.campaigns.clear();
                    HomeDataController.this.campaigns.addAll(campaigns);
                    if (campaigns != null && campaigns.size() > 0) {
                        database.clearCampaigns();
                        database.saveCampaigns(campaigns);
                    }
                }
            }
        });
        return true;
    }


}
