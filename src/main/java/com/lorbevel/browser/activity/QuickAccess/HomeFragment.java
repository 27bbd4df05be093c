/*
 * Builds the browser home screen: a four-column grid whose adapter shows quick-access items
 * followed by a news feed, first from local caches and then from the network. News comes from one
 * of three controller requests, chosen by the news option and language settings. Each response
 * either replaces page 1, also saving it as the news cache, or appends a later page. The shared
 * loading, reachedEnd, pageNumber and nextBatchId fields coordinate this with the endless scroll.
 * The public-vibe source needs an access token, which is requested only when the stored date
 * differs from today's. Quick-access items are reloaded when onVersionChanged sees a changed
 * version, and a static timer runs a refresh task every 30 minutes.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.cache.SettingsStore;
import app.scroll.EndlessScrollListener;
import com.lorbevel.browser.activity.QuickAccess.loader.CarouselLoader;
import com.lorbevel.browser.activity.QuickAccess.loader.HomeAppsListener;
import com.lorbevel.browser.activity.QuickAccess.loader.HomeAppsLoader;
import com.lorbevel.browser.activity.dialog.DialogManager;
import com.lorbevel.browser.beans.AccessTokenBean;
import com.lorbevel.browser.beans.HomeAppsBean;
import com.lorbevel.browser.beans.NewsAdItemBean;
import com.lorbevel.browser.beans.NewsDataBean;
import com.lorbevel.browser.beans.NewsTrackBean;
import com.lorbevel.browser.beans.PublicVibeBean;
import com.lorbevel.browser.beans.VersionBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.micromaxinfo.browser.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements HomeAppsListener {

    /**
     * Settings store holding the language, city, news option, token date and API key values that
     * the load methods read and write.
     */
    private SettingsStore preferences;

    private GridLayoutManager layoutManager;

    /**
     * Singleton controller that issues every network request here and holds the quick-access and
     * news caches.
     */
    HomeDataController controller;

    /**
     * Static, so it is shared by all instances; onCreateView cancels any previous timer before
     * replacing it, which leaves one scheduled refresh at a time.
     */
    static Timer refreshTimer;

    HomeFeedAdapter adapter = null;
    HomeAppsLoader homeAppsLoader = null;
    CarouselLoader versionLoader  = null;

    /**
     * Remote table versions from the last onVersionChanged; HomeAppsCallback saves them once new
     * quick-access items are stored.
     */
    VersionBean.TableVersion versionInfo;

    RecyclerView recyclerView;
    ImageButton moveTopButton;
    SwipeRefreshLayout swipeRefresh;

    String tag = HomeFragment.class.getName();

    /**
     * Set by the endless-scroll loadMore and cleared by each news response and failure callback.
     */
    private boolean loading = false;

    /**
     * Set once a response arrives for a page at or beyond maxPages; cleared only by resetPaging.
     */
    private boolean reachedEnd = false;

    /**
     * Page limit for the feed, and also the visible threshold handed to the endless-scroll
     * listener.
     */
    private int maxPages=10;
    /**
     * Page counter starting at 1; page 1 replaces the feed and the news cache, and higher pages
     * are appended.
     */
    private int pageNumber = 1;
    /**
     * Cursor for the public-vibe source, taken from each successful response and reset to "0" on
     * pull-to-refresh; the other two sources page by pageNumber instead.
     */
    String nextBatchId = "0";

    SimpleDateFormat dateFormat;
    String currentDate;
    /**
     * Attempt counter for public-vibe requests; each new load resets it to 1, and progress is
     * shown only on attempt 1.
     */
    int retryCount=1;
    /**
     * Upper bound for retryCount, so one load sends at most five public-vibe feed requests.
     */
    int maxRetries = 5;

    DialogManager loadingIndicator;

    private HomeFragment homeFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        controller = HomeDataController.getInstance(getContext());
        homeFragment = this;
        loadingIndicator = new DialogManager();
        preferences = SettingsStore.getInstance(getActivity());

        swipeRefresh = view.findViewById(R.id.swipeContainer);
        moveTopButton = view.findViewById(R.id.moveTop);

        // Outside debug mode the active news option is overwritten with the latest option whenever
        // the two differ; in debug mode the stored choice is kept.
        if(!preferences.isDebugStatus()) {
            if (!preferences.getLatestNewsOption().equals(preferences.getNewsOption())) {
                preferences.setNewsOption(preferences.getLatestNewsOption());
            }
        }
        // Day-level format, so the token date check in the load methods changes once per calendar
        // day.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");

        recyclerView = view.findViewById(R.id.recyclerView);

        layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new HomeFeedAdapter(homeFragment,getContext(), layoutManager);

        recyclerView.setAdapter(adapter);

        // loadMore reloads through loadFeedForLanguage, so later pages use the source chosen from
        // the stored settings; the visible threshold returned here is maxPages, 10.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public int getVisibleThreshold() {
                return maxPages;
            }

            @Override
            public boolean isLoading() {
                return reachedEnd;
            }

            @Override
            public boolean isLastPage() {
                return loading;
            }

            @Override
            protected void loadMore() {
                // pageNumber is advanced before the request so its callback appends instead of
                // replacing, and loading stays set until that callback clears it; a response for
                // page 10 or later sets reachedEnd.
                loading = true;
                pageNumber++;
                loadFeedForLanguage(false, false);
            }
        });

        layoutManager.setAutoMeasureEnabled(true);

        // Cached items are shown at once so the screen is filled before any network answer; if
        // both caches are empty the adapter is left untouched.
        List<HomeAppsBean.QuickAccess> itemsCache = controller.getHomeApps(getContext());
		 List<NewsDataBean> newsCache = controller.getNewsData(getContext());
        if(itemsCache.isEmpty() == false || newsCache.isEmpty() == false){
        	
			ArrayList<NewsAdItemBean> newsAdItems = new ArrayList<NewsAdItemBean>();

			// Each cached story becomes a TYPE_PUBLIC_VIBE_NEWS row with -1 as the last argument,
			// the same wrapping the network callbacks use.
			for(int i = 0; i < newsCache.size(); i++){
			    NewsAdItemBean adItem = new NewsAdItemBean(NewsAdItemBean.TYPE_PUBLIC_VIBE_NEWS, newsCache.get(i), -1);
			    newsAdItems.add(adItem);
			}

			adapter.updateContent(itemsCache, newsAdItems);
			adapter.notifyDataSetChanged();
        }
    
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from page 1 and the first public-vibe cursor, shows
                // a toast on success, and also calls fetchVersion on a new QuickAccessDataLoader.
                resetPaging();
                nextBatchId = "0";
                loadFeedForLanguage(false, true);
                new QuickAccessDataLoader(getContext()).fetchVersion(true, false, false, false);
            }
        });

        // The fragment registers with the shared HomeAppsLoader here; onDestroy removes it again.
        homeAppsLoader =  HomeAppsLoader.getInstance(getContext());
        homeAppsLoader.addListener(this);


        // The handler is created on the thread running onCreateView and handed to RefreshTask
        // together with the fragment.
        Handler handler = new Handler();
        RefreshTask refreshTask = new RefreshTask(this,handler);

        // Cancelling the earlier static timer before creating a new one keeps a recreated view
        // from stacking refresh tasks.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        // Runs the refresh task right away and then every 30 minutes.
        refreshTimer = new Timer();
        refreshTimer.schedule(refreshTask, 0, 30 * 60 * 1000);

        if(getContext() != null) {
            // SNAP_TO_START makes the smooth scroll end with the target item aligned to the top of
            // the list; the scroller is built only when a context is attached.
            topScroller = new LinearSmoothScroller(getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return SNAP_TO_START;
                }
            };
        }
        moveTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topScroller.setTargetPosition(0);
                layoutManager.scrollToPosition(30);
                layoutManager.startSmoothScroll(topScroller);
                // The button hides right after a tap; the scroll listener below shows it again on
                // the next vertical scroll.
                moveTopButton.setVisibility(View.INVISIBLE);
            }
        });

        // Shows the move-top button on any vertical scroll, but hides it whenever
        // adapter.fetchHomeApps() is 15 or less. Each idle state posts its own 2000 ms hide, and
        // none of these is cancelled.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        final android.os.Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                moveTopButton.setVisibility(View.INVISIBLE);
                            }
                        }, 2000);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (adapter.fetchHomeApps() <= 15) {
                            moveTopButton.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Horizontal-only scrolls (dy == 0) leave the button as it is, apart from the size
                // check below.
                if (dy > 0) {
                    moveTopButton.setVisibility(View.VISIBLE);
                } else if (dy < 0) {
                    moveTopButton.setVisibility(View.VISIBLE);
                }
                if (adapter.fetchHomeApps() <= 15) {
                    moveTopButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy(){
        // Both listeners are removed so the singleton loaders no longer hold this fragment after
        // it is destroyed.
        if( versionLoader != null ){
            versionLoader.removeListener(this);
        }

        if( homeAppsLoader != null ){
            homeAppsLoader.removeListener(this);
        }

        // Cancels the static timer, which stops the periodic refresh task.
        refreshTimer.cancel();

        super.onDestroy();
    }

    @Override
    public void onDestroyView(){
        if( adapter != null ){
            adapter.scrollToTop();
        }

        super.onDestroyView();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Maps the stored language name to a numeric id for the public-vibe request, then starts the
     * news load for the active source. For example "Tamil" gives 4, while "Hindi" and any unlisted
     * name give 3. The other two sources never receive the id.
     */
    public void loadFeedForLanguage(boolean showLoading, boolean showToast){

        int langId = 6 ;
        switch (preferences.getNewLanguageName()){
            case "English":
                langId = 1;
                break;
            case "Telugu":
                langId = 2;
                break;
            case "Tamil":
                langId = 4;
                break;
            case "Kannada":
                langId = 5;
                break;
            case "Malayalam":
                langId = 6;
                break;
            case "Bengali":
                langId = 7;
                break;
            case "Marathi":
                langId = 8;
                break;
            case "Gujarati":
                langId = 9;
                break;
            case "Hindi":
            default:
                langId = 3;
                break;
        }
        final Integer _langId = langId;
        // A new load starts with a full retry budget and shows progress on its first attempt.
        retryCount = 1;
        currentDate = dateFormat.format(new Date());
        // With the "pv" option a token is requested only when the stored date differs from today's
        // dd-MM-yyyy date; otherwise the stored API key is reused.
        if(preferences.getNewsOption().equalsIgnoreCase("pv")) {
            if (!preferences.getTodayDate().equals(currentDate)) {
                fetchAccessToken(_langId,showLoading,showToast);
                // The date is stored right after the token request is issued; both failure paths
                // in fetchAccessToken set it back to "" so the next load asks for a token again.
                preferences.setTodayDate(currentDate.toString());
            } else {
                loadPublicVibe(_langId,showLoading,showToast,preferences.getApiKey());
            }
        }else{
            // Other options choose between requestById (news track language Hindi) and
            // requestByCode (any other language); both page by pageNumber.
            if(preferences.getNewsTrackLanguage().equalsIgnoreCase("Hindi")) {
                loadNewsFeedBatch(showLoading, showToast);
            }else{
                loadNewsTrack(showLoading,showToast);
            }
        }
    }

    @Override
    public void onFetchFinished(){
        HomeAppsCallback callbackObj = new HomeAppsCallback(this);
        controller.requestQuickServices(callbackObj, preferences.getCustomerName());
    }

    /**
     * Jumps without animation, unlike the move-top button.
     */
    public void scrollToTop(){
        layoutManager.scrollToPosition(0);
        moveTopButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears both paging flags and returns to page 1; nextBatchId is reset separately by the
     * refresh handler.
     */
    public void resetPaging() {
        loading = false;
        reachedEnd = false;
        pageNumber = 1;
    }

    public void pauseAdapter() {
        if( adapter != null ) {
            adapter.pause();
        }
    }

    public void resumeAdapter() {
        if( adapter != null ){
            adapter.resume();
        }
    }

    /**
     * Requests one page by pageNumber through requestById and turns each returned detail into a
     * news row; the flow matches loadNewsTrack apart from the request used.
     */
    public void loadNewsFeedBatch(boolean showLoading, boolean showToast){

        Callback responseLoader = new Callback() {
            @Override
            public void onResponse(Call apiCall, Response response) {

                // Cleared first so the endless scroll may request again, whatever the status code.
                loading = false;
                NewsTrackBean news;
                try {
                    // Any status other than 200 only clears loading and leaves the feed as it is.
                    if ( response.code() == 200 )
                    {
                        news = (NewsTrackBean) response.body();
                        List<NewsTrackBean.Details> bucketsObj = news.getDetailsList();
                        ArrayList<NewsDataBean> newsData = new ArrayList<>();
                        for (int count = 0; count < bucketsObj.size(); count++) {

                            // A detail that throws while being copied is skipped on its own; the
                            // article URL serves as the post id, and one image URL fills both
                            // image sizes.
                            try {
                                NewsDataBean item ;
                                item = new NewsDataBean();
                                item.setPostId(bucketsObj.get(count).getArticle_url());
                                item.setImageUrl(bucketsObj.get(count).getImage_url());
                                item.setImageUrlSmall(bucketsObj.get(count).getImage_url());
                                item.setTitle(bucketsObj.get(count).getTitle());
                                item.setPublishedDate(bucketsObj.get(count).getNews_datetime());
                                newsData.add(item);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }

                        ArrayList<NewsAdItemBean> newsAdItems = new ArrayList<>();

                        for(int i = 0; i < newsData.size(); i++){
                            NewsAdItemBean adItem = new NewsAdItemBean(NewsAdItemBean.TYPE_PUBLIC_VIBE_NEWS, newsData.get(i), -1);
                            newsAdItems.add(adItem);
                        }


                        // Page 1 rebuilds the whole adapter with the cached quick-access items and
                        // replaces the stored news, so the news cache holds the most recent first
                        // page; later pages are only appended in memory.
                        if (pageNumber == 1) {
                            adapter.updateContent(controller.getHomeAppsCache(), newsAdItems);
                            adapter.notifyDataSetChanged();
                            controller.clearNews(getContext());
                            controller.saveNews(getContext(), newsData);
                        }
                        else {
                            adapter.appendNewsItems(newsAdItems);
                            adapter.notifyDataSetChanged();
                        }

                        // Example: with maxPages at 10, the response for page 10 sets reachedEnd
                        // and removes the adapter's last item.
                        if (pageNumber >= maxPages) {
                            reachedEnd = true;
                            adapter.removeLastItem();
                        }

                        // The spinner and the progress dialog close only after the adapter has the
                        // new rows.
                        swipeRefresh.setRefreshing(false);
                        loadingIndicator.dismissProgress();
                        if(showToast){
                            Toast.makeText(getActivity(), "News Feed Updated." , Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call apiCall, Throwable error) {
                String errorString = tag;
                // A failed call still clears loading and closes both indicators, so another pull
                // or scroll can start a new request.
                loading = false;
                swipeRefresh.setRefreshing(false);
                loadingIndicator.dismissProgress();
            }
        };
        // The request goes out before the dialog is shown; progress appears only on the first
        // attempt of a load, and only while a context is attached.
        controller.requestById(responseLoader,pageNumber);
        if(showLoading) {
            if(retryCount == 1) {
                if(getContext() !=null) {
                    loadingIndicator.showProgress(getContext(), "Please Wait...");
                }
            }
        }
    }

    /**
     * Compares cached table versions with remote ones. A changed hs version, or an adapter with no
     * quick-access items, needs a new quick-access load. That load goes through the CarouselLoader
     * when the cp version also changed, and straight to requestQuickServices otherwise. A change
     * of the cp version alone only registers with the CarouselLoader.
     */
    @Override
    public void onVersionChanged(VersionBean.TableVersion cache, VersionBean.TableVersion remote){

        // Stored before any request so HomeAppsCallback can save these versions once the new items
        // are in.
        versionInfo = remote;

        // Example: equal hs versions with an empty adapter still reload, while equal hs and cp
        // versions with items present do nothing.
        if( !cache.getHsVersion().equals(remote.getHsVersion()) || adapter == null ||
                adapter.quickAccessItems == null  || adapter.quickAccessItems.size() == 0 ){

            if( ! cache.getCpVersion().equals(remote.getCpVersion()) ){
                versionLoader = CarouselLoader.getInstance(getContext());
                versionLoader.addListener(this);
            }else{
                HomeAppsCallback callbackObj = new HomeAppsCallback(this);
                controller.requestQuickServices(callbackObj, preferences.getCustomerName());
            }

        }else if( ! cache.getCpVersion().equals(remote.getCpVersion()) ){
            versionLoader = CarouselLoader.getInstance(getContext());
            versionLoader.addListener(this);
        }
    }

    /**
     * Maps the stored city or region name to a feed language and writes that language and the news
     * track language back to settings. It then starts the load with the same steps as
     * loadFeedForLanguage, using the id chosen here. The first switch only groups names; the
     * second picks the language for each group.
     */
    public void applyStateLanguage(boolean showLoading, boolean showToast) {
        int langId ;
        // Unlisted names get -1 and land in the default branch of the second switch.
        switch (preferences.getNewCityName()) {
            case "All India":
                langId = 2;
                break;
            case "United Kingdom":
                langId = 0;
                break;
            case "Other Indian States":
                langId = 1;
                break;
            case "English":
                langId = 3;
                break;
            case "Delhi NCR Region":
                langId = 4;
                break;
            case "Andhra Pradesh":
                langId = 5;
                break;
            case "Telangana":
                langId = 6;
                break;
            case "Delhi":
                langId = 7;
                break;
            case "Madhya Pradesh":
                langId = 8;
                break;
            case "Rajasthan":
                langId = 9;
                break;
            case "Uttar Pradesh":
                langId = 10;
                break;
            case "Bihar":
                langId = 11;
                break;
            case "Tamil Nadu":
                langId = 12;
                break;
            case "Karnataka":
                langId = 13;
                break;
            case "Kerala":
                langId = 14;
                break;
            case "Bengali":
                langId = 15;
                break;
            case "West Bengal":
                langId = 16;
                break;
            case "Maharashtra":
                langId = 17;
                break;
            case "Gujarat":
                langId = 18;
                break;
            case "Orissa":
                langId = 19;
                break;
            case "Punjab":
                langId = 20;
                break;
            default:
                langId = -1;
                break;
        }
        // Example: "Kerala" gives 14, which stores Malayalam with English as news track language
        // and sends id 6; "Bihar" gives 11, which stores Hindi for both and sends 3.
        switch (langId) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                preferences.setNewsTrackLanguage("English");
                preferences.setNewLanguageName("English");
                langId = 1;
                break;
            case 5:
            case 6:
                preferences.setNewsTrackLanguage("English");
                preferences.setNewLanguageName("Telugu");
                langId = 2;
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                preferences.setNewsTrackLanguage("Hindi");
                preferences.setNewLanguageName("Hindi");
                langId = 3;
                break;
            case 12:
                preferences.setNewsTrackLanguage("English");
                preferences.setNewLanguageName("Tamil");
                langId = 4;
                break;
            case 13:
                preferences.setNewsTrackLanguage("English");
                preferences.setNewLanguageName("Kannada");
                langId = 5;
                break;
            case 14:
                preferences.setNewsTrackLanguage("English");
                preferences.setNewLanguageName("Malayalam");
                langId = 6;
                break;
            case 15:
            case 16:
                preferences.setNewsTrackLanguage("Hindi");
                preferences.setNewLanguageName("Bengali");
                langId = 7;
                break;
            case 17:
                preferences.setNewsTrackLanguage("Hindi");
                preferences.setNewLanguageName("Marathi");
                langId = 8;
                break;
            case 18:
                preferences.setNewsTrackLanguage("Hindi");
                preferences.setNewLanguageName("Gujarati");
                langId = 9;
                break;
            // For 19 and 20 the outcome depends on the news option. With "pv" the language becomes
            // Hindi and the news track language is left unchanged. Otherwise Odia or Punjabi is
            // stored with Hindi news tracking and id 0.
            case 19:
                if(preferences.getNewsOption().equalsIgnoreCase("pv")) {
                    preferences.setNewLanguageName("Hindi");
                    langId = 3;
                }else{
                    preferences.setNewsTrackLanguage("Hindi");
                    preferences.setNewLanguageName("Odia");
                    langId = 0;
                }
                break;
            case 20:
                if(preferences.getNewsOption().equalsIgnoreCase("pv")) {
                    preferences.setNewLanguageName("Hindi");
                    langId = 3;
                }else{
                    preferences.setNewsTrackLanguage("Hindi");
                    preferences.setNewLanguageName("Punjabi");
                    langId = 0;
                }
                break;
            // Unlisted names (-1) fall back to Hindi without touching the news track language.
            default:
                preferences.setNewLanguageName("Hindi");
                langId = 3;
                break;
        }
        final Integer _langId = langId;
        // Same start as loadFeedForLanguage: a fresh retry budget, then the source is chosen from
        // the option and the news track language just written.
        retryCount = 1;
        currentDate = dateFormat.format(new Date());
        if(preferences.getNewsOption().equalsIgnoreCase("pv")) {
            if (!preferences.getTodayDate().equals(currentDate)) {
                fetchAccessToken(_langId, showLoading, showToast);
                preferences.setTodayDate(currentDate.toString());
            } else {
                loadPublicVibe(_langId, showLoading, showToast, preferences.getApiKey());
            }
        }else{
            if(preferences.getNewsTrackLanguage().equalsIgnoreCase("Hindi")) {
                loadNewsFeedBatch(showLoading, showToast);
            }else{
                loadNewsTrack(showLoading,showToast);
            }
        }
    }

    /**
     * Requests an access token with a JSON body holding a partner name and the stored secret key.
     * On success the token is saved as the API key and the public-vibe load continues with it
     * directly.
     */
    public void fetchAccessToken(Integer langId, boolean showLoading, boolean showToast){

        JSONObject params = new JSONObject();
        try {
            params.put("partnerName", "example partner");
            params.put("secretKey", preferences.getSecretKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback responseLoader = new Callback() {
            @Override
            public void onResponse(Call apiCall, Response response) {
                if ( response.isSuccessful() )
                {
                    AccessTokenBean.Response article = (AccessTokenBean.Response) response.body();
                    preferences.setApiKey(article.getAcessToken());
                    loadPublicVibe(langId, showLoading, showToast, article.getAcessToken());
                }
                else
                {
                    // Clearing the stored date makes the next load request a token again instead
                    // of using the stored key.
                    preferences.setTodayDate("");
                    loading = false;
                    swipeRefresh.setRefreshing(false);
                    loadingIndicator.dismissProgress();
                }
            }

            @Override
            public void onFailure(Call apiCall, Throwable error) {
                preferences.setTodayDate("");
                loading = false;
                swipeRefresh.setRefreshing(false);
                loadingIndicator.dismissProgress();
            }
        };
        controller.requestByKey(responseLoader,params.toString());
    }

    /**
     * Requests one public-vibe batch for the language id, with the given key and the current
     * nextBatchId, and turns each bucket into a news row. Responses other than 200 retry through
     * the token date check until retryCount reaches maxRetries.
     */
    public void loadPublicVibe(Integer langId, boolean showLoading, boolean showToast, String API_KEY){

        Callback responseLoader = new Callback() {
            @Override
            public void onResponse(Call apiCall, Response response) {

                loading = false;
                PublicVibeBean article;
                try {
                    if ( response.code() == 200 )
                    {
                        article = (PublicVibeBean) response.body();
                        List<PublicVibeBean.BucketsBean> bucketsObj = article.getBuckets();
                        // The cursor is taken from each successful response so the next loadMore
                        // continues after this batch; pageNumber still decides between replacing
                        // and appending.
                        nextBatchId = article.getNextBatchId();
                        Integer i = bucketsObj.size();
                        ArrayList<NewsDataBean> newsData = new ArrayList<>();
                        for (int count = 0; count < i; count++) {
                            try {
                                NewsDataBean item ;
                                item = new NewsDataBean();
                                // Only the first post of each bucket is used; a bucket that throws
                                // here, for example with an empty posts list, is skipped on its
                                // own.
                                item.setPostId(bucketsObj.get(count).getPosts().get(0).getPostId());
                                item.setImageUrl(bucketsObj.get(count).getPosts().get(0).getImageUrl());
                                item.setImageUrlSmall(bucketsObj.get(count).getPosts().get(0).getImageUrlSmall().get(0));
                                item.setSource(bucketsObj.get(count).getPosts().get(0).getWho().getName());
                                item.setTitle(bucketsObj.get(count).getPosts().get(0).getTitle());
                                item.setPublishedDate(bucketsObj.get(count).getPosts().get(0).getPublishedDate());
                                item.setGenreName(bucketsObj.get(count).getPosts().get(0).getGenreName());
                                item.setLanguageId(bucketsObj.get(count).getPosts().get(0).getLanguageId());
                                item.setVideoCode(bucketsObj.get(count).getPosts().get(0).getVideoTypeId());
                                newsData.add(item);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }

                        ArrayList<NewsAdItemBean> newsAdItems = new ArrayList<>();

                        for(int j = 0; j < newsData.size(); j++){
                            NewsAdItemBean adItem = new NewsAdItemBean(NewsAdItemBean.TYPE_PUBLIC_VIBE_NEWS, newsData.get(j), -1);
                            newsAdItems.add(adItem);
                        }


                        if (pageNumber == 1) {
                            adapter.updateContent(controller.getHomeAppsCache(), newsAdItems);
                            adapter.notifyDataSetChanged();
                            controller.clearNews(getContext());
                            controller.saveNews(getContext(), newsData);
                        }
                        else {
                            adapter.appendNewsItems(newsAdItems);
                            adapter.notifyDataSetChanged();
                        }

                        if (pageNumber >= maxPages) {
                            reachedEnd = true;
                            adapter.removeLastItem();
                        }

                        swipeRefresh.setRefreshing(false);
                        loadingIndicator.dismissProgress();
                        if(showToast){
                            Toast.makeText(getActivity(), "News Feed Updated." , Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        // The refresh spinner closes on each non-200 response, while the progress
                        // dialog stays up during the retries.
                        swipeRefresh.setRefreshing(false);
                        // Retry with a fresh or cached token until the retry limit is reached.
                        if(retryCount < maxRetries) {
                            retryCount++;
                            currentDate = dateFormat.format(new Date());
                            if (!preferences.getTodayDate().equals(currentDate)) {
                                fetchAccessToken(langId, showLoading, showToast);
                                preferences.setTodayDate(currentDate.toString());
                            } else {
                                loadPublicVibe(langId, showLoading, showToast, preferences.getApiKey());
                            }
                        }else if(retryCount == maxRetries) {
                            loadingIndicator.dismissProgress();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call apiCall, Throwable error) {
                String errorString = tag;
                loading = false;
                swipeRefresh.setRefreshing(false);
                loadingIndicator.dismissProgress();
            }
        };
        // An empty key stops here, before any request or progress dialog, so the callback built
        // above is never used.
        if(API_KEY.isEmpty()){
            return;
        }
        // The batch is selected by nextBatchId, not by pageNumber.
        controller.requestWithParams(responseLoader, langId, API_KEY, nextBatchId);
        if (showLoading) {
            if (retryCount == 1) {
                if (getContext() != null) {
                    loadingIndicator.showProgress(getContext(), "Please Wait...");
                }
            }
        }
    }

    /**
     * Same flow as loadNewsFeedBatch, but the page is requested through requestByCode.
     */
    public void loadNewsTrack(boolean showLoading, boolean showToast){
        Callback responseLoader = new Callback() {
            @Override
            public void onResponse(Call apiCall, Response response) {

                loading = false;
                NewsTrackBean news;
                try {
                    if ( response.code() == 200 )
                    {
                        news = (NewsTrackBean) response.body();
                        List<NewsTrackBean.Details> newsTrackDetails = news.getDetailsList();
                        ArrayList<NewsDataBean> newsData = new ArrayList<>();
                        // Each detail is copied as in loadNewsFeedBatch; one that throws is
                        // dropped and the rest still show.
                        for (int count = 0; count < newsTrackDetails.size(); count++) {

                            try {
                                NewsDataBean item ;
                                item = new NewsDataBean();
                                item.setPostId(newsTrackDetails.get(count).getArticle_url());
                                item.setImageUrl(newsTrackDetails.get(count).getImage_url());
                                item.setImageUrlSmall(newsTrackDetails.get(count).getImage_url());
                                item.setTitle(newsTrackDetails.get(count).getTitle());
                                item.setPublishedDate(newsTrackDetails.get(count).getNews_datetime());
                                newsData.add(item);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }

                        ArrayList<NewsAdItemBean> newsAdItems = new ArrayList<>();

                        for(int i = 0; i < newsData.size(); i++){
                            NewsAdItemBean adItem = new NewsAdItemBean(NewsAdItemBean.TYPE_PUBLIC_VIBE_NEWS, newsData.get(i), -1);
                            newsAdItems.add(adItem);
                        }


                        if (pageNumber == 1) {
                            adapter.updateContent(controller.getHomeAppsCache(), newsAdItems);
                            adapter.notifyDataSetChanged();
                            controller.clearNews(getContext());
                            controller.saveNews(getContext(), newsData);
                        }
                        else {
                            adapter.appendNewsItems(newsAdItems);
                            adapter.notifyDataSetChanged();
                        }

                        // Same end rule as the other sources: a response for page maxPages or
                        // later sets reachedEnd and trims the adapter's last item.
                        if (pageNumber >= maxPages) {
                            reachedEnd = true;
                            adapter.removeLastItem();
                        }

                        swipeRefresh.setRefreshing(false);
                        loadingIndicator.dismissProgress();
                        if(showToast){
                            Toast.makeText(getActivity(), "News Feed Updated." , Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call apiCall, Throwable error) {
                String errorString = tag;
                loading = false;
                swipeRefresh.setRefreshing(false);
                loadingIndicator.dismissProgress();
            }
        };
        // Progress is shown after the request is issued, only on a load's first attempt and only
        // with an attached context.
        controller.requestByCode(responseLoader,pageNumber);
        if(showLoading) {
            if(retryCount == 1) {
                if(getContext() !=null) {
                    loadingIndicator.showProgress(getContext(), "Please Wait...");
                }
            }
        }
    }

    /**
     * Built in onCreateView only when a context is attached; the move-top button's click handler
     * uses it.
     */
    RecyclerView.SmoothScroller topScroller;
}
