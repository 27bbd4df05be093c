/*
 * Builds and binds a scrolling home feed of headers, quick-access app tiles, regional app strips,
 * news cards, native ad slots and a trailing progress row, all kept in one mixed list, feedItems.
 * updateContent rebuilds that list through HomeDataController, and appendNewsItems extends it page
 * by page. getItemViewType turns each entry's class into a view type, onCreateViewHolder inflates
 * the matching holder, and onBindViewHolder fills it and wires its clicks. Clicks open sites or
 * apps through the hosting BrowserCallbacks, or show state and language picker dialogs that save
 * the choice in SettingsStore and ask HomeFragment to reload. The ad views in adViews are created
 * once per content update and moved between row containers as rows bind.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.activity.ads.AdManager;
import com.lorbevel.browser.activity.ads.AdPlacement;
import com.lorbevel.browser.activity.dialog.DialogHelper;
import com.lorbevel.browser.beans.HomeAppsBean;
import com.lorbevel.browser.beans.NewsAdItemBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.micromaxinfo.browser.R;
import com.dorvero.android.ads.api.VmaxAdView;

import app.analytics.FirebaseEvents;
import browser.tabs.ui.BrowserCallbacks;
import app.cache.SettingsStore;
import app.util.AppUtils;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements AdPlacement so that it can pass itself to AdManager when it requests native ad views.
 */
public class HomeFeedAdapter extends RecyclerView.Adapter<  RecyclerView.ViewHolder  >    implements AdPlacement {

    /**
     * The grid whose span sizes this adapter sets, so that headers, news and ads fill a whole row
     * while app tiles share one.
     */
    private GridLayoutManager gridManager;
    private LayoutInflater inflater;
    private Context context;
    /**
     * The hosting context seen as BrowserCallbacks; every site, URL or app launch from a row goes
     * through it.
     */
    private BrowserCallbacks tabNavigator;
    /**
     * Read once in the constructor and appended as the aaid query parameter when one particular
     * quick-access title is opened.
     */
    private String advertisingId;

    private HomeDataController homeDataController;
    List<HomeAppsBean.QuickAccess> quickAccessItems = null;

    List<NewsAdItemBean> newsItems = null;
    /**
     * Holds Strings (language header), CityItem, HomeAppsBean.QuickAccess, RegionalAppsItem,
     * NewsAdItemBean and ProgressItem entries; getItemViewType chooses the row type from each
     * entry's class.
     */
    List<Object> feedItems = new ArrayList<>();
    /**
     * Sorted state names from HomeDataController, used both to validate the saved state and to
     * fill the state picker.
     */
    List<String> stateNames = new ArrayList<>();
    private boolean stateFound = false;
    private SettingsStore appPrefs;
    HomeFragment homeFragment;
    private String lastTitle;
    /**
     * Set to the position of the most recent bind and returned by fetchHomeApps.
     */
    private int currentPosition;
    RecyclerView popupRecycler;
    TextView popupTitle;
    /**
     * Static, so each new adapter replaces the loader that all instances report state and language
     * changes through.
     */
    private static QuickAccessDataLoader dataLoader;

    /**
     * Holds the most recently built state picker; it stays null until pauseAdapter runs.
     */
    Dialog stateDialog = null;
    /**
     * Shared scratch values for the news row currently being bound; each news bind overwrites them
     * before the date label is chosen.
     */
    long timeDiffMillis;
    int daysAgo;
    int hoursAgo;
    int minutesAgo;
    private String selectedState;
    private String selectedLanguage;

    /**
     * One native ad view per ad slot, indexed by the ad position that is carried in the ad row's
     * view type.
     */
    ArrayList<VmaxAdView> adViews = new ArrayList<>();

    /**
     * The context must implement BrowserCallbacks, because the constructor casts it; any other
     * context fails here with a ClassCastException.
     */
    public HomeFeedAdapter(HomeFragment frag, Context context, GridLayoutManager gridManager) {
        this.context = context;
        homeFragment = frag;
        this.inflater = LayoutInflater.from(context);
        appPrefs = SettingsStore.getInstance(context);
        this.gridManager = gridManager;
        tabNavigator = (BrowserCallbacks) context;
        homeDataController = HomeDataController.getInstance(context);
        appPrefs = SettingsStore.getInstance(context);
        advertisingId = appPrefs.getFacebookAdId();
        // Replaces the shared static loader with one bound to this context.
        dataLoader = new QuickAccessDataLoader(context);
    }

    /**
     * Rebuilds the whole feed: it copies the passed lists, picks a valid state, creates a fresh
     * set of ad views and asks HomeDataController for the mixed item list. The span lookup and
     * feedItems change only when that list is non-empty; otherwise the previous feed is kept.
     */
    public void updateContent(List<HomeAppsBean.QuickAccess> quickApps, ArrayList<NewsAdItemBean> passedNews) {
        int i = 0;
        // Starts from the saved state, which is kept only if it appears among the controller's
        // state names.
        selectedState = appPrefs.getNewCityName();

        if (quickAccessItems != null) {
            quickAccessItems.clear();
        }
        quickAccessItems = new ArrayList<>(quickApps);
        if (newsItems != null) {
            newsItems.clear();
        }
        newsItems = new ArrayList<>(passedNews);
        // When the controller returns no names, the previous stateNames and the saved state are
        // used as they are.
        List<String> names = homeDataController.getStateNames();
        if (names != null && !names.isEmpty()) {
            if (stateNames != null) {
                stateNames.clear();
            }
            stateNames = new ArrayList<>(names);
            if (!stateNames.isEmpty()) {
                // Sorting here decides the fallback below: with names Kerala and Delhi and a saved
                // state of Goa, the sorted list is Delhi, Kerala and Delhi is chosen.
                Collections.sort(stateNames);
                this.stateFound = false;
                for (i = 0; i < stateNames.size(); i++) {
                    if (((String) stateNames.get(i)).equals(selectedState)) {
                        this.stateFound = true;
                    }
                }
                if (!this.stateFound) {
                    selectedState = (String) stateNames.get(0);
                }
            }
        }

            // Detaches the current ad views from their row containers before adViews is replaced
            // below, so no old ad view stays attached to a recycled row.
            scrollToTop();




            if (adViews != null) {
                adViews.clear();

            }
            adViews = new ArrayList<>();
            // The number of ad slots comes from preferences; each slot gets one ad from AdManager,
            // and a null result is stored as well, which the ad row binding then skips.
            int adsCount = this.appPrefs.getVMaxNewsAdCount();


            for (int k = 0; k < adsCount; k++) {

                VmaxAdView ad = AdManager.getInstance(context).nextNativeAd(this);

                adViews.add(ad);

            }


            String state = selectedState;
            // Builds the feed for the chosen state from the quick apps and the news; the
            // controller decides where the headers, regional strip and ad rows go.
            ArrayList<Object> newFeedItems = new ArrayList<>(homeDataController.buildHomeItems(state, quickAccessItems, newsItems));
            if (!newFeedItems.isEmpty()) {
                // The span lookup is given the same list that becomes feedItems, so that span
                // sizes match positions.
                this.gridManager.setSpanSizeLookup(new QuickAccessSpanLookup(this, newFeedItems));
                if (this.feedItems != null) {
                    this.feedItems.clear();
                }
                this.feedItems = new ArrayList<>(newFeedItems);
                i = this.feedItems.size();
            }

    }


    /**
     * Marker entry for the horizontal regional apps strip; it keeps none of the passed data.
     */
    public static class RegionalAppsItem {
      public RegionalAppsItem(HomeAppsBean.QuickAccess access) {


      }
    }




    /**
     * Entry for the state header row; cityName is the text shown there and is also logged when See
     * all is tapped.
     */
    public static class CityItem {
        String cityName;

        public CityItem(String city) {
            cityName = (String) city;
        }
    }


    /**
     * Maps entries to view types that onCreateViewHolder must decode: String 0, CityItem 1, other
     * objects 2, RegionalAppsItem 3, news 4, ProgressItem 6, and ads 50 plus the ad position. A
     * NewsAdItemBean of any other type yields -1.
     */
    @Override
    public int getItemViewType(int position) {
        if (feedItems.get(position) instanceof String) {
            return 0;
        } else if (feedItems.get(position) instanceof CityItem) {
            return 1;
        } else if (feedItems.get(position) instanceof NewsAdItemBean) {
            int itemType = -1;

            if ((((NewsAdItemBean) feedItems.get(position)).getType() == NewsAdItemBean.TYPE_PUBLIC_VIBE_NEWS)) {
                itemType = 4;
            } else if  ((((NewsAdItemBean) feedItems.get(position)).getType() == NewsAdItemBean.TYPE_VMAX_AD)){
                // ad rows use view type 50 + ad position
                itemType = ((NewsAdItemBean)feedItems.get(position)).getAdPosition() + 50; }

            return itemType;

        } else if (feedItems.get(position) instanceof RegionalAppsItem) {
            return 3;
        } else  if (feedItems.get(position) instanceof  ProgressItem)

        {
            return  6;
        }



        else {
            return 2;
        }
    }



    /**
     * Returns the position of the last bound row rather than any app data.
     */
    public int fetchHomeApps() {
        return currentPosition;
    }


    /**
     * Shows the state picker dialog listing stateNames. Picking a row saves the state, reloads the
     * fragment when online and reports the old and new state and language. Any exception while
     * building the dialog is printed and no dialog is shown.
     */
    public void pauseAdapter() {


        try {
            stateDialog = new Dialog(context);
            stateDialog.setContentView(R.layout.home_statelist_popup);
            ListView listView = (ListView) stateDialog.findViewById(R.id.listView);
            TextView titleView = (TextView) stateDialog.findViewById(R.id.dialog_title);

            // The title depends on the saved country: two countries read Select item, all others
            // Select state.
            if (appPrefs.getChangeCountry().equals("Bangladesh"))
            {
                titleView.setText("Select item");
            }
            else if (appPrefs.getChangeCountry().equals("russia"))
            {
                titleView.setText("Select item");
            }
            else {

                titleView.setText("Select state");
            }
            final ArrayAdapter adapter = new ArrayAdapter(context,
                    R.layout.listview_language_item);
            for (int i = 0; i < stateNames.size(); i++)
                adapter.add(stateNames.get(i));


            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The list entry Other Indian States is saved as All India; every other pick
                    // is saved as shown.
                    selectedState = (String) adapter.getItem(position);
                    if (selectedState != null && selectedState.equalsIgnoreCase("Other Indian States")) {
                        selectedState = "All India";
                    }

                    appPrefs.setNewCityName(selectedState);

                    // Without a network only a toast appears, but the new state has already been
                    // saved and is still reported below.
                    if (AppUtils.isNetworkConnected(context)) {
                        ((HomeFragment) homeFragment).resetPaging();
                        ((HomeFragment) homeFragment).applyStateLanguage(true, true);

                    } else {
                        Toast.makeText(context, "Please check the Network Connection", Toast.LENGTH_SHORT).show();
                    }

                    // Reports the old and new state and language pair whether or not a reload was
                    // started.
                    dataLoader.reportStateWithCountry(appPrefs.getOldCityName(),appPrefs.getOldLanguageName(), appPrefs.getNewCityName(), appPrefs.getNewLanguageName());

                    stateDialog.dismiss();
                }
            });
            // The dialog is shown only when it has a window to style.
            if (stateDialog != null && stateDialog.getWindow() != null) {
                stateDialog.setCanceledOnTouchOutside(true);
                stateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                DialogHelper.fitDialogWidth(context, stateDialog);

                stateDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the ad views out of their rows while the home page is paused.
     */
    public void pause() {
        scrollToTop();
    }

    /**
     * Rebinds the rows, which puts the ad views back into their containers.
     */
    public void resume() {
        notifyDataSetChanged();
    }

    /**
     * Drops the final entry, which appendNewsItems expects to be the ProgressItem it added on the
     * previous page.
     */
    public void removeLastItem(){
        feedItems.remove(feedItems.size() - 1);

    }


    /**
     * Walks every ad view and removes it from its current parent; null entries and detached views
     * are skipped. Binding an ad row later adds the view to a new container.
     */
    public void scrollToTop(){

        if (!adViews.isEmpty()) {
            int z = 0;

            while (z < adViews.size()) {
                if (adViews.get(z) != null && adViews.get(z).getParent() != null) {
                    ((ViewGroup) adViews.get(z).getParent()).removeView((View) adViews.get(z));
                }
                z++;
            }

        }
    }



    /**
     * Branches on the holder class created by onCreateViewHolder and reads the entry at the same
     * position, so the entry class and the holder type have to correspond as getItemViewType maps
     * them.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        currentPosition = position;

      if (holder instanceof LanguageHeaderViewHolder) {
          final LanguageHeaderViewHolder lanHolder = (LanguageHeaderViewHolder) holder;
          lanHolder.languageText.setAllCaps(true);
          lanHolder.headerText.setAllCaps(true);
          // Russia shows the international news header with the language label hidden and its tap
          // area disabled; other countries show the saved language.
          if (appPrefs.getChangeCountry().equalsIgnoreCase("russia")) {
              lanHolder.languageText.setVisibility(View.INVISIBLE);
              lanHolder.headerText.setText(((HomeFragment) homeFragment).getResources().getString(R.string.home_fragment_international_news));
              lanHolder.changeLanguageLayout.setEnabled(false);
          } else {
              lanHolder.languageText.setVisibility(View.VISIBLE);
              lanHolder.languageText.setText(appPrefs.getNewLanguageName());
              lanHolder.changeLanguageLayout.setEnabled(true);
              lanHolder.headerText.setText(((HomeFragment) homeFragment).getResources().getString(R.string.home_fragment_change_language));
          }
          AppUtils.trackView();
          // These lines run after the country branch, so the label always ends up GONE and the
          // header always reads Latest News, while the enabled state set above remains.
          lanHolder.languageText.setVisibility(View.GONE);
          lanHolder.headerText.setText("Latest News");
          // Both the header area and the language label open the language picker in resetPaging.
          lanHolder.changeLanguageLayout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  resetPaging();
                  FirebaseEvents.logSelectContent(-1, "Change language", "Browser_Regional");
              }
          });
          lanHolder.languageText.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  resetPaging();
                  FirebaseEvents.logSelectContent(-1, "Change language", "Browser_Regional");
              }
          });

      }
       else if (holder instanceof  CityHeaderViewHolder) {
          final CityHeaderViewHolder cityHeaderHolder = (CityHeaderViewHolder) holder;
          final CityItem currentCity = (CityItem) feedItems.get(position);
          cityHeaderHolder.cityNameText.setText(currentCity.cityName);
          cityHeaderHolder.stateLayout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Tapping the state area opens the state picker built in pauseAdapter.
                  pauseAdapter();
                  FirebaseEvents.logSelectContent(-1, "State select", "Browser_Regional");
              }
          });

          // See all opens a dialog with the regional apps in a three-column grid, titled with the
          // selected state.
          cityHeaderHolder.seeAllLayout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {

                  try {
                      final Dialog dialog = new Dialog(context);
                      dialog.setContentView(R.layout.home_seeall_popup);
                      popupRecycler = (RecyclerView) dialog.findViewById(R.id.recyclerView);
                      popupTitle = (TextView) dialog.findViewById(R.id.dialog_title);
                      popupTitle.setText(selectedState);

                      GridLayoutManager popupManager = new GridLayoutManager(context, 3);
                      popupRecycler.setLayoutManager(popupManager);

                      RegionalAppsAdapter allHomeApps = new RegionalAppsAdapter(context, dialog, true);
                      popupRecycler.setAdapter(allHomeApps);


                      if (dialog.getWindow() != null) {
                          dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                          DialogHelper.fitDialogWidth(context, dialog);

                          dialog.show();
                      }
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
                  FirebaseEvents.logSelectContent(-1, currentCity.cityName, "Browser_Regional");


              }
          });


      }

      else if (holder instanceof NewsViewHolder)
      {
          NewsViewHolder newsHolder = (NewsViewHolder) holder;
          final NewsAdItemBean newsItem = (NewsAdItemBean) feedItems.get(position);
          // The image, video code and publish date all come from the item's product; a null
          // product fails here.
          String imgUrl = newsItem.getAsProduct().getImageUrl();
          String videoCode = newsItem.getAsProduct().getVideoCode();
          String publishedDate = newsItem.getAsProduct().getPublishedDate();

          try {
              // The news option picks the date format: the pv option uses a plain date-time, while
              // others use ISO 8601 with an offset.
              if (appPrefs.getNewsOption().equalsIgnoreCase("pv")) {
                  // This format carries no zone, so it is set to GMT and both the current time and
                  // the published time are read in GMT.
                  DateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                  dateFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT"));

                  String currentTime = dateFormatGmt.format(new Date());

                  Date oldDate = dateFormatGmt.parse(publishedDate);
                  // the published time is compared as parsed
                  Long inLong = oldDate.getTime();


                  // The published time is used unshifted when the difference is taken.
                  timeDiffMillis = dateFormatGmt.parse(currentTime).getTime() - inLong;

              } else {
                  // XXX reads offsets such as +05:30 or Z, so published times carrying an offset
                  // compare correctly with the current time, which is formatted in the default
                  // zone and parsed back.
                  DateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);

                  // Formatting and parsing the current time truncates it to whole seconds,
                  // matching the precision of the published time.
                  String currentTime = dateFormatGmt.format(new Date());

                  Date oldDate = dateFormatGmt.parse(publishedDate);
                  Long inLong = oldDate.getTime() ;
                  timeDiffMillis = dateFormatGmt.parse(currentTime).getTime() - inLong;
              }

              // Splits the age into days, then remaining hours and minutes; 5,400,000 ms (90
              // minutes) gives 0 days, 1 hour and 30 minutes.
              daysAgo = (int) (timeDiffMillis / (1000l * 60 * 60 * 24));

              int count = 1;
              // The remainder after whole days is always under 86,400,000 ms, so the hour part
              // stays between 0 and 23 for a positive age.
              long overHoursAgo = timeDiffMillis - (daysAgo * count * 1000l * 60 * 60 * 24);
              hoursAgo = (int) (overHoursAgo / (1000L * 60 * 60));
              long overMinutesAgo = overHoursAgo - (hoursAgo * count * 1000 * 60 * 60);
              // The cast applies before the division; the remainder is under an hour here, so it
              // fits in an int.
              minutesAgo = (int) overMinutesAgo / (1000 * 60);
              long overSecondsAgo = overMinutesAgo - (minutesAgo * count * 1000 * 60);
              int secondsAgo = (int) (overSecondsAgo / 1000);

          } catch (ParseException e) {
              e.printStackTrace();
              // An unparseable date resets the age fields to zero, which makes the label read -
              // now.
              timeDiffMillis = 0;
              daysAgo = 0;
              hoursAgo = 0;
              minutesAgo = 0;
          }
          // Falls back to the small image when there is no main image; with neither, no image load
          // starts for this row.
          if (imgUrl == null) {
              imgUrl = newsItem.getAsProduct().getImageUrlSmall();
          }
          if (imgUrl != null) {
              DrawableTypeRequest<String> request = Glide.with(context).load(imgUrl);
              // Caches both the source and the resized image on disk, and center-crops the image
              // to fill the card.
              request.diskCacheStrategy(DiskCacheStrategy.ALL);
              request.centerCrop();
              request.into(newsHolder.imageView);
          }
          // Only a video code of exactly 99 shows the play overlay.
          if (videoCode != null && videoCode.equals("99")) {

              newsHolder.playButton.setVisibility(View.VISIBLE);
          } else {

              newsHolder.playButton.setVisibility(View.GONE);
          }

          newsHolder.titleView.setText(newsItem.getAsProduct().getTitle());
          newsHolder.sourceView.setText(newsItem.getAsProduct().getSource());
          // The checks that follow overwrite one another, so hours take precedence over minutes
          // and minutes over "now". Days are counted as hours: an item 1 day 2 h old reads "- 26 hr".
          if (timeDiffMillis < 1) {
              newsHolder.dateView.setText("- now");
          }
          if (minutesAgo >= 0 && minutesAgo <= 10) {
              newsHolder.dateView.setText("- now");
          }
          if (minutesAgo > 10) {
              newsHolder.dateView.setText(new StringBuilder("- ").append(minutesAgo).append(" mins").toString());
          }
          if (daysAgo >= 1 || hoursAgo >= 1) {
              newsHolder.dateView.setText(new StringBuilder("- ").append(daysAgo * 24 + hoursAgo).append(" hr").toString());
          }
          // The post id becomes the link: as it is under the default option, prefixed with the
          // saved base URL under the pv option.
          newsHolder.itemView.setOnClickListener(new View.OnClickListener() {

              String titleKey;
              String urlKey;

              @Override
              public void onClick(View v) {
                  titleKey = newsItem.getAsProduct().getPostId();
                  urlKey = titleKey;
                  if (appPrefs.getNewsOption().equalsIgnoreCase("pv")) {
                      urlKey = appPrefs.getPublicVibeUrl() + titleKey;
                  }
                  String postTitle = newsItem.getAsProduct().getTitle();
                  // Layout preference 1 opens the post through openSite with a fixed set of flags;
                  // any other value uses the plain openUrl.
                  if (appPrefs.getPublicVibeLayout() == 1) {

                      tabNavigator.openSite(urlKey, postTitle, true, false, false,  1, 0, 0, 0, 0, true, false);
                  } else {

                      tabNavigator.openUrl(urlKey,false, false, 0, 0, 0);
                  }
                  FirebaseEvents.logSelectContent(-1, "News_Clicks", "Summary");
              }

          });



      }


      else if (holder instanceof AdViewHolder) {
          final AdViewHolder adHolder = (AdViewHolder) holder;
          View vi;
          int index = adHolder.adIndex;
          // An ad view can have only one parent, so it is first removed from whatever row
          // container held it before it is added here.
          if (!this.adViews.isEmpty()) {
              if (this.adViews.get(index) != null && ((View) this.adViews.get(index)).getParent() != null) {
                  ((ViewGroup) ((View) this.adViews.get(index)).getParent()).removeView((View) this.adViews.get(index));
              }
          }

          // The index comes from the view type, so adViews must hold an entry at that index or get
          // throws.
          vi = this.adViews.get(adHolder.adIndex);
          if (vi != null) {
              adHolder.adContainer.addView(vi);
          }
      }

      else if (holder instanceof QuickAppViewHolder) {

            final HomeAppsBean.QuickAccess quickAppsItem = ((HomeAppsBean.QuickAccess) feedItems.get(position));
            final QuickAppViewHolder quickAppHolder = (QuickAppViewHolder) holder;
            String imgUrl;

            // An AlternateUrl2 value of 0 shows the primary image and title; any other value shows
            // the alternate ones, and the click handler follows the same split.
            if (quickAppsItem.getAlternateUrl2() == 0) {
                imgUrl = quickAppsItem.getImageURL();
                quickAppHolder.titleView.setText(quickAppsItem.getTitle().trim());
            } else {
                imgUrl = quickAppsItem.getAlternate_image_url();
                quickAppHolder.titleView.setText(quickAppsItem.getAlternate_title().trim());
            }
            // When there is no image, the pending load is cleared and the drawable emptied, so a
            // recycled tile does not keep the previous app's icon.
            if (imgUrl != null) {


                DrawableTypeRequest<String> request = Glide.with(context).load(imgUrl);
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
                request.into(quickAppHolder.iconView);

            } else {
                Glide.clear(quickAppHolder.iconView);
                quickAppHolder.iconView.setImageDrawable(null);
            }


            quickAppHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    String launchUrl;

                    boolean adEnable;


                    // All launch flags are read from the item when tapped, so they reflect the
                    // item as bound.
                    Integer is_url_app = quickAppsItem.getAlternateUrl2();

                    Integer launchInEmbeddedBrowser = quickAppsItem.getLaunch_intent();
                    Integer enableSettingsPanel = quickAppsItem.getWebview_status();
                    Integer isMultimedia = quickAppsItem.getMultimedia();
                    Integer videoFull = quickAppsItem.getVideoFullScreen();
                    Integer allowMultiwindow = quickAppsItem.getMultiWindows();
                    Integer isSwipeRefresh = quickAppsItem.getSwipe_refresh();

                    if (quickAppsItem.getBanner_ad() == 1) {
                        adEnable = true;


                    } else {
                        adEnable = false;
                    }

                    // Primary launch: a webview status of 1 opens the site with the full option
                    // set, and any other value uses openUrl with the media and refresh flags.
                    if (is_url_app == 0) {
                        launchUrl = quickAppsItem.getLaunchURL();
                        lastTitle = quickAppsItem.getTitle();
                        // For one fixed title the advertising id is appended as aaid; the launch
                        // URL must already contain a query string for the & to be valid.
                        if (lastTitle.equals("Facebook")) {
                            launchUrl = launchUrl.concat(new StringBuilder("&aaid=").append(advertisingId).toString());
                        }
                        if (enableSettingsPanel == 1) {

                            tabNavigator.openSite(launchUrl, lastTitle, false, false, false,  launchInEmbeddedBrowser, isMultimedia, videoFull, allowMultiwindow, isSwipeRefresh, false, adEnable);
                        } else {
                            tabNavigator.openUrl(launchUrl,false, false, isMultimedia, videoFull, isSwipeRefresh);
                        }
                    } else {
                        // Alternate launch: when is_url_app is 1 the alternate URL is treated as a
                        // package name; otherwise it is opened as a site, like the primary path.
                        launchUrl = quickAppsItem.getAlternate_launch_url();
                        lastTitle = quickAppsItem.getAlternate_title();
                        if (quickAppsItem.getIs_url_app() == 1) {
                            // An installed package is launched directly; otherwise its store page
                            // opens through the market URI.
                            if (AppUtils.isAppInstalled(context, launchUrl)) {
                                tabNavigator.launchApp(launchUrl);
                            } else {

                                try {
                                    context.startActivity(new Intent("android.intent.action.VIEW",
                                            Uri.parse("market://details?id=" + launchUrl)));
                                } catch (ActivityNotFoundException e) {
                                    // Without an app that handles market URIs, the same page opens
                                    // through the web store URL.
                                    context.startActivity(new Intent("android.intent.action.VIEW",
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + launchUrl)));
                                }

                            }
                        } else {
                            if (enableSettingsPanel == 1) {


                                tabNavigator.openSite(launchUrl, lastTitle, true, false, false, launchInEmbeddedBrowser, isMultimedia, videoFull, allowMultiwindow, isSwipeRefresh, false, adEnable);

                            } else {
                                tabNavigator.openUrl(launchUrl,false, false, isMultimedia, videoFull, isSwipeRefresh);
                            }
                        }
                    }
                    // Any non-zero interstitial flag requests a delayed interstitial after the
                    // launch.
                    if (quickAppsItem.getInterstitial_ad() != 0) {
                        AdManager.getInstance(context).showInterstitialDelayed(context);

                    }
                    // The item ID must be numeric text, since Integer.parseInt throws
                    // NumberFormatException on anything else.
                    FirebaseEvents.logSelectContent(Integer.parseInt(quickAppsItem.getID()), lastTitle, "Browser_HotSeat");
                }
            });

      }

      else if (holder instanceof  RegionalAppsViewHolder)
      {
          RegionalAppsViewHolder regionalHolder = (RegionalAppsViewHolder) holder;

          // Each bind builds a new horizontal adapter; nested scrolling is turned off so that the
          // outer feed handles vertical scrolling.
          RegionalAppsAdapter regionalRecycleAdapter = new RegionalAppsAdapter(context, stateDialog, false);
          regionalHolder.regionalRecycler.setHasFixedSize(true);
          regionalHolder.regionalRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
          regionalHolder.regionalRecycler.setAdapter(regionalRecycleAdapter);
          regionalHolder.regionalRecycler.setNestedScrollingEnabled(false);
      }



    }

    /**
     * Shows the language picker dialog; picking a language saves it, reloads the fragment's feed
     * when online and reports the old and new language.
     */
    public void resetPaging() {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.home_statelist_popup);
            ListView listView = (ListView) dialog.findViewById(R.id.listView);
            TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);
            titleView.setText("Select News Language");

            final ArrayAdapter adapter = new ArrayAdapter(context,
                    R.layout.listview_language_item);

            // India gets nine languages, and every other country gets three.
            final ArrayList<String> indianLan = new ArrayList<String>();
            indianLan.add("Bengali");
            indianLan.add("English");
            indianLan.add("Gujarati");
            indianLan.add("Hindi");
            indianLan.add("Kannada");
            indianLan.add("Malayalam");
            indianLan.add("Marathi");
            indianLan.add("Tamil");
            indianLan.add("Telugu");

            final ArrayList<String> nonIndianLan = new ArrayList<String>();

            nonIndianLan.add("Bengali");
            nonIndianLan.add("English");
            nonIndianLan.add("Hindi");


            if (appPrefs.getChangeCountry().equals("India")) {
                for (int i = 0; i < indianLan.size(); i++)
                    adapter.add(indianLan.get(i));
            } else {
                for (int i = 0; i < nonIndianLan.size(); i++)
                    adapter.add(nonIndianLan.get(i));
            }

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    selectedLanguage = (String) adapter.getItem(position);

                    appPrefs.setNewLanguageName(selectedLanguage);
                    // When offline only a toast appears; the saved language and the report below
                    // still happen.
                    if (AppUtils.isNetworkConnected(context)) {
                        ((HomeFragment) homeFragment).resetPaging();
                        ((HomeFragment) homeFragment).loadFeedForLanguage(true, true);
                    } else {
                        Toast.makeText(context, "Please check the Network Connection", Toast.LENGTH_SHORT).show();
                    }

                    dataLoader.reportStateToken(appPrefs.getOldLanguageName(), appPrefs.getNewLanguageName());

                    dialog.dismiss();
                }
            });

            if (dialog.getWindow() != null) {
                dialog.setCanceledOnTouchOutside(true);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                DialogHelper.fitDialogWidth(context, dialog);

                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Decodes the view types from getItemViewType; a type with no match, such as the -1 news
     * fallback, returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 2) {
            View view = inflater.inflate(R.layout.home_apps_default_item_layout, parent, false);
            return new QuickAppViewHolder(view);
        }

        else if (viewType == 3) {
            View view = inflater.inflate(R.layout.home_regional_apps_recycleview, parent, false);
            return new RegionalAppsViewHolder(view);
        }


        else if (viewType == 0) {
            View view = inflater.inflate(R.layout.home_apps_default_list_header, parent, false);
            return new LanguageHeaderViewHolder(view);
        }

        else if (viewType == 1) {
            View view = inflater.inflate(R.layout.home_apps_default_list_city_header, parent, false);
            return new CityHeaderViewHolder(view);
        }
        else if (viewType == 4) {
            View view = inflater.inflate(R.layout.home_imageview_item, parent, false);
            return new NewsViewHolder(view);
        }

        else if (viewType / 10  ==5) {
            // Ad rows carry their slot in the last digit: ad position 3 gives type 53, 53 / 10 is
            // 5 and 53 % 10 is 3. Only ad positions 0 to 9 decode back to the same slot.
            int index = viewType % 10;

        LinearLayout adContainerLayout = (LinearLayout) this.inflater.inflate(R.layout.home_adparent_item, parent, false);
        AdViewHolder adHolder = new AdViewHolder( adContainerLayout);
        adHolder.adIndex = index;
            return adHolder;
        }

        if (viewType == 6)
        {
            View view = inflater.inflate(R.layout.item_progress, parent, false);
            return new ProgressViewHolder(view);
        }
        return null;

    }

    /**
     * Reports zero rows until a feed list exists.
     */
    @Override
    public int getItemCount() {

        if (this.feedItems != null)
        return this.feedItems.size();
        return 0;

    }

    /**
     * Adds the next page of news: it drops the trailing progress row, appends the news and a new
     * progress row, then replaces the span lookup so that it covers the grown list.
     */
    public void appendNewsItems(List<NewsAdItemBean> moreNews) {
        removeLastItem();
        feedItems.addAll(moreNews);
        feedItems.add(new ProgressItem());
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions past the end of the list get span 0.
                if (position >= feedItems.size()) {
                    return 0;
                }
                // Quick-access tiles, the only entries not listed here, take 1 of 4 spans; every
                // listed kind fills the row with 4.
                if (!(feedItems.get(position) instanceof String) && !(feedItems.get(position) instanceof RegionalAppsItem)
                        && !(feedItems.get(position) instanceof CityItem) && !(feedItems.get(position) instanceof NewsAdItemBean)
                        && !(feedItems.get(position) instanceof ProgressItem)) {
                    return 1;
                }
                return 4;
            }
        });
    }


    protected class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Marker entry for the loading row at the end of the feed; it maps to view type 6.
     */
    public static class ProgressItem {
    }



    /**
     * Holds the container that an ad view is moved into at bind time.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adContainer;
        /**
         * Set in onCreateViewHolder from the view type, and used to pick the ad view from adViews.
         */
        public int adIndex;

        public AdViewHolder(View view) {
            super(view);
            this.adContainer = (LinearLayout) view.findViewById(R.id.home_vmax_parent);
        }
    }

    public class RegionalAppsViewHolder extends RecyclerView.ViewHolder {
        RecyclerView regionalRecycler;

        public RegionalAppsViewHolder(View view) {
            super(view);
            regionalRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_list);

        }
    }


    /**
     * Holds the card image, play overlay, title, source and age label of one news row.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView playButton;
        TextView titleView;
        TextView sourceView;
        TextView dateView;

        public NewsViewHolder(View view) {
            super(view);
            playButton = (ImageView) view.findViewById(R.id.VideoPreviewPlayButton);
            imageView = (ImageView) view.findViewById(R.id.card_imageView);
            titleView = (TextView) view.findViewById(R.id.card_title);
            sourceView = (TextView) view.findViewById(R.id.card_source);
            dateView = (TextView) view.findViewById(R.id.card_publishDate);
        }
    }


    public class QuickAppViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;

        public QuickAppViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.home_apps_text);
            iconView = (ImageView) view.findViewById(R.id.home_apps_default_img_id);

        }
    }


        /**
         * Holds the latest news header views; the header text color is fixed once here, not on
         * every bind.
         */
        public class LanguageHeaderViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout changeLanguageLayout;
            public TextView headerText;
            public TextView languageText;

            public LanguageHeaderViewHolder(View view) {
                super(view);
                headerText = (TextView) view.findViewById(R.id.header);
                languageText = (TextView) view.findViewById(R.id.language_header);
                changeLanguageLayout = (LinearLayout) view.findViewById(R.id.layout_change_language);
                AppUtils.trackView();

                headerText.setTextColor(context.getResources().getColor(R.color.micromax_orange));

            }
        }

        /**
         * Holds the state header views: the state name, the tap area that opens the state picker
         * and the See all area.
         */
        public class CityHeaderViewHolder extends RecyclerView.ViewHolder {
               private FrameLayout seeAllLayout;
            private LinearLayout stateLayout;
            private TextView cityNameText;
            public TextView headerText;
            public TextView seeAllText;

            public CityHeaderViewHolder(View view) {
                super(view);
                headerText = (TextView) view.findViewById(R.id.header);
                seeAllText = (TextView) view.findViewById(R.id.see_all);
                cityNameText = (TextView) view.findViewById(R.id.city_name);
                stateLayout = (LinearLayout) view.findViewById(R.id.layout_state);
                seeAllLayout = (FrameLayout) view.findViewById(R.id.layout_see_all);
                AppUtils.trackView();

                seeAllText.setTextColor(context.getResources().getColor(R.color.micromax_orange));
                // Styling is applied once when the holder is created, so recycled rows keep it
                // without rebinding.
                stateLayout.setBackground(context.getDrawable(R.drawable.mregion_border));


            }
        }

}
