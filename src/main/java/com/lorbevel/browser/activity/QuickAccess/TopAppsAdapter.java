/*
 * Shows the home-screen app grid as one flat list that mixes section headers, folder rows, app
 * cells and a single native ad slot. updateItems copies the app list and rebuildItems asks
 * HomeDataController to turn it into sections, kept twice: items as the full list and displayItems
 * as what is shown. getItemViewType maps each element's class to a view type, onCreateViewHolder
 * inflates the matching layout and onBindViewHolder fills it. A tap on a folder row opens a dialog
 * driven by SeeAllAdapter. AppsFilter builds a filtered copy of items off the main thread, and
 * publishResults swaps it into displayItems.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.FirebaseEvents;
import browser.tabs.ui.BrowserCallbacks;
import app.cache.SettingsStore;

import com.lorbevel.browser.activity.ads.AdManager;
import com.lorbevel.browser.activity.ads.AdPlacement;
import com.lorbevel.browser.beans.AppItemBean;
import com.lorbevel.browser.beans.TopAppsBean;
import com.lorbevel.browser.beans.TopAppsNewBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.micromaxinfo.browser.R;
import com.dorvero.android.ads.api.VmaxAdView;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class TopAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdPlacement {

    /**
     * Held while the filter copies items, so each copy is taken as one step.
     */
    private final Object lock = new Object();
    private Context context;
    private BrowserCallbacks browserCallbacks;
    private LayoutInflater inflater;
    private HomeDataController topAppsController;
    private String userAaid;
    private SettingsStore prefs;
    private AppsFilter filter;
    /**
     * Overwritten on every folder-row bind, so it holds the category list of whichever folder was
     * bound last.
     */
    List<TopAppsBean.QuickAccess> quickAccessList;
    List<AppItemBean> appItems;
    /**
     * Full, unfiltered list from the last rebuild; the filter always starts from this, never from
     * displayItems.
     */
    List<Object> items = null;
    ArrayList<Object> sections = null;
    private GridLayoutManager layoutManager;
    /**
     * One native ad view is requested once and reused for every ad slot. Because a view can have
     * only one parent, it must be detached before it is added to another container.
     */
    VmaxAdView adView = null;
    /**
     * Null until the first rebuild, and getItemCount reports zero until then. Afterwards it holds
     * either a copy of the sections or the filter's latest result.
     */
    private List<Object> displayItems = null;
    /**
     * Set each time a folder dialog opens, so these fields refer only to the most recent dialog.
     */
    RecyclerView popupRecycler;
    TextView popupTitle;

    public TopAppsAdapter(Context context, GridLayoutManager layoutManager) {
        this.context = context;
        // The context must implement BrowserCallbacks, or construction throws ClassCastException.
        browserCallbacks = (BrowserCallbacks) context;
        this.layoutManager = layoutManager;
        topAppsController = HomeDataController.getInstance(context);
        prefs = SettingsStore.getInstance(context);
        userAaid = prefs.getFacebookAdId();
        inflater = LayoutInflater.from(context);
        // Passes this adapter as the AdPlacement; the result may be null, and the ad-slot bind
        // checks for that.
        adView = AdManager.getInstance(context).nextNativeAd(this);
    }

    //remove ad from parent
    public void removeAdView() {
        // Removes the shared ad view from its current container, because addView throws
        // IllegalStateException for a view that still has a parent.
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    //To show different type of view for each items
    @Override
    public int getItemViewType(int position) {
        // String elements are folder rows (3), AdItemMarker is the ad slot (4), AppItemBean is 1
        // for other apps and 2 for any other app type, and HeaderItem is 0. Anything else gives
        // -1, for which onCreateViewHolder returns null.
        if (displayItems.get(position) instanceof String)
            return 3;
        else if (displayItems.get(position) instanceof AdItemMarker)
            return 4;
        else if (displayItems.get(position) instanceof AppItemBean) {
            if (((AppItemBean) displayItems.get(position)).getType() == AppItemBean.TYPE_OTHER_APPS) {
                return 1;
            } else {
                return 2;
            }
        } else if (displayItems.get(position) instanceof HeaderItem)
            return 0;
        return -1;
    }

    public Filter getFilter() {
        // Created on first use; later calls return the same instance, and with it the same lock
        // and list references.
        if (filter == null) {
            filter = new AppsFilter();
        }
        return filter;
    }

    public void updateItems(List<AppItemBean> result, int orientation) {
        if (appItems != null)
            appItems.clear();
        // Copying means later changes to the caller's list do not reach the adapter.
        appItems = new ArrayList<>(result);
        rebuildItems(orientation);
    }

    /**
     * Neither this method nor updateItems notifies the RecyclerView, so the grid only changes on
     * screen after a notify call or a filter publish.
     */
    public void rebuildItems(int orientation) {
        sections = topAppsController.buildAppItems(orientation, appItems);
        // The lookup reads displayItems at call time, so it follows filtered positions too. Ad
        // slots and HeaderItems take 4 spans and every other element takes 1; for example, a
        // header at position 0 returns 4.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (displayItems.size() > 0 && displayItems.get(position) instanceof AdItemMarker || displayItems.get(position) instanceof HeaderItem) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        if (items != null)
            items.clear();
        // items and displayItems are separate copies of sections, so a filter result replacing
        // displayItems leaves the full list in items intact.
        items = new ArrayList<>(sections);
        if (displayItems != null)
            displayItems.clear();
        displayItems = new ArrayList<>(sections);
    }

    //Inflate different layout depends viewType
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Types 1 and 2 inflate the same layout but use different holder classes, so
        // onBindViewHolder can tell which bean accessor to call.
        if (viewType == 1) {
            View itemView = inflater.inflate(R.layout.top_apps_default_item_layout, parent, false);
            return new AppViewHolder(itemView);

        } else if (viewType == 2) {
            View itemView = inflater.inflate(R.layout.top_apps_default_item_layout, parent, false);
            return new SponsoredAppViewHolder(itemView);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.top_apps_folderview_list_header, parent, false);
            return new FolderHeaderViewHolder(view);
        } else if (viewType == 4) {
            LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.apps_adparent_item, parent, false);
            return new AdViewHolder(itemView);
        } else if (viewType == 0) {
            View itemView = inflater.inflate(R.layout.top_apps_default_list_header, parent, false);
            return new HeaderViewHolder(itemView);
        }
        // Reached only for view type -1, an element of none of the known classes.
        return null;
    }

    //Filling view with item details
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FolderHeaderViewHolder) {
            FolderHeaderViewHolder folderHeaderViewHolder = (FolderHeaderViewHolder) holder;

            // For folder rows, the element itself is the folder title string, which is also used
            // as the category key.
            final String folderTitle = (String) displayItems.get(position);
            folderHeaderViewHolder.titleView.setText(folderTitle);

            // The category list is fetched again on every bind of a folder row.
            quickAccessList = topAppsController.getTopAppsByCategory(folderTitle);

            // A recycled holder may still show another folder's thumbnails and click action, so
            // all four slots are hidden and the listener is cleared before anything is set.
            folderHeaderViewHolder.imageView1.setVisibility(View.INVISIBLE);
            folderHeaderViewHolder.imageView2.setVisibility(View.INVISIBLE);
            folderHeaderViewHolder.imageView3.setVisibility(View.INVISIBLE);
            folderHeaderViewHolder.imageView4.setVisibility(View.INVISIBLE);
            folderHeaderViewHolder.itemView.setOnClickListener(null);
            if (quickAccessList != null) {
                if (quickAccessList.size() > 0) {
                    // Each of the first four entries with a non-empty image URL loads into its own
                    // slot and re-sets all four visibilities, so the last such index decides what
                    // shows. For example, three entries with URLs leave slots 1 to 3 visible and
                    // slot 4 invisible.
                    if (quickAccessList.get(0) != null && !quickAccessList.get(0).getImageURL().isEmpty()) {
                        folderHeaderViewHolder.imageView1.setVisibility(View.VISIBLE);
                        folderHeaderViewHolder.imageView2.setVisibility(View.INVISIBLE);
                        folderHeaderViewHolder.imageView3.setVisibility(View.INVISIBLE);
                        folderHeaderViewHolder.imageView4.setVisibility(View.INVISIBLE);
                        DrawableTypeRequest<String> drawableTypeRequest1 = Glide.with(context).load(quickAccessList.get(0).getImageURL());
                        drawableTypeRequest1.diskCacheStrategy(DiskCacheStrategy.ALL);
                        // The grey placeholder fills the slot until Glide delivers the image.
                        drawableTypeRequest1.placeholder(R.drawable.venus_grey_placeholder);
                        drawableTypeRequest1.into((ImageView) folderHeaderViewHolder.imageView1);
                    }
                }

                if (quickAccessList.size() > 1) {
                    if (quickAccessList.get(1) != null && !quickAccessList.get(1).getImageURL().isEmpty()) {
                        folderHeaderViewHolder.imageView1.setVisibility(View.VISIBLE);
                        folderHeaderViewHolder.imageView2.setVisibility(View.VISIBLE);
                        folderHeaderViewHolder.imageView3.setVisibility(View.INVISIBLE);
                        folderHeaderViewHolder.imageView4.setVisibility(View.INVISIBLE);
                        DrawableTypeRequest<String> drawableTypeRequest1 = Glide.with(context).load(quickAccessList.get(1).getImageURL());
                        drawableTypeRequest1.diskCacheStrategy(DiskCacheStrategy.ALL);
                        drawableTypeRequest1.placeholder(R.drawable.venus_grey_placeholder);
                        drawableTypeRequest1.into((ImageView) folderHeaderViewHolder.imageView2);
                    }
                }

                if (quickAccessList.size() > 2) {
                    if (quickAccessList.get(2) != null && !quickAccessList.get(2).getImageURL().isEmpty()) {
                        folderHeaderViewHolder.imageView1.setVisibility(View.VISIBLE);
                        folderHeaderViewHolder.imageView2.setVisibility(View.VISIBLE);
                        folderHeaderViewHolder.imageView3.setVisibility(View.VISIBLE);
                        folderHeaderViewHolder.imageView4.setVisibility(View.INVISIBLE);
                        DrawableTypeRequest<String> drawableTypeRequest1 = Glide.with(context).load(quickAccessList.get(2).getImageURL());
                        drawableTypeRequest1.diskCacheStrategy(DiskCacheStrategy.ALL);
                        drawableTypeRequest1.placeholder(R.drawable.venus_grey_placeholder);
                        drawableTypeRequest1.into((ImageView) folderHeaderViewHolder.imageView3);
                    }
                }

                if (quickAccessList.size() > 3) {
                    if (quickAccessList.get(3) != null && !quickAccessList.get(3).getImageURL().isEmpty()) {
                        folderHeaderViewHolder.imageView1.setVisibility(View.VISIBLE);
                        folderHeaderViewHolder.imageView2.setVisibility(View.VISIBLE);
                        folderHeaderViewHolder.imageView3.setVisibility(View.VISIBLE);
                        folderHeaderViewHolder.imageView4.setVisibility(View.VISIBLE);
                        DrawableTypeRequest<String> drawableTypeRequest1 = Glide.with(context).load(quickAccessList.get(3).getImageURL());
                        drawableTypeRequest1.diskCacheStrategy(DiskCacheStrategy.ALL);
                        drawableTypeRequest1.placeholder(R.drawable.venus_grey_placeholder);
                        drawableTypeRequest1.into((ImageView) folderHeaderViewHolder.imageView4);
                    }
                }

                // The click listener is set only when the category list is non-null, so a folder
                // with a null list does nothing when tapped.
                folderHeaderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            // Each tap builds a fresh dialog. SeeAllAdapter dismisses it when an
                            // app inside is chosen, and a touch outside cancels it.
                            Dialog dialog = new Dialog(context);
                            dialog.setContentView(R.layout.home_seeall_popup);
                            dialog.setCanceledOnTouchOutside(true);
                            popupRecycler = (RecyclerView) dialog.findViewById(R.id.recyclerView);
                            popupTitle = (TextView) dialog.findViewById(R.id.dialog_title);

                            popupTitle.setText(folderTitle);

                            // The dialog grid uses 3 columns, independent of this adapter's own
                            // layout manager.
                            GridLayoutManager mLayoutManager = new GridLayoutManager(context, 3);
                            popupRecycler.setLayoutManager(mLayoutManager);
                            SeeAllAdapter ka = new SeeAllAdapter(context, dialog, folderTitle);
                            popupRecycler.setAdapter(ka);
                            popupRecycler.requestLayout();
                            if (dialog.getWindow() != null) {
                                // A transparent window background leaves only the popup layout's
                                // own drawing visible.
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            }
                            dialog.show();
                        } catch (Exception e) {
                            // If any step throws, the trace is printed and the dialog is never
                            // shown.
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else if (holder instanceof AppViewHolder) {
            if (displayItems.isEmpty())
                return;
            // The bean is read through its other-app view, which matches view type 1.
            final TopAppsBean.QuickAccess topApps = ((AppItemBean) displayItems.get(position)).getAsOtherApp();
            final AppViewHolder appViewHolder = (AppViewHolder) holder;

            // A null title leaves whatever text the recycled view last had.
            if (topApps.getTitle() != null)
                appViewHolder.titleView.setText(topApps.getTitle().trim());

            String imageUrl = topApps.getImageURL();
            if (imageUrl != null) {
                DrawableTypeRequest<String> drawableRequest = Glide.with(context)
                        .load(imageUrl);
                drawableRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
                drawableRequest.into(((ImageView) appViewHolder.imageView));
            } else {
                // Cancels any pending load from the previous item on this view, so an old icon
                // cannot appear after the image is cleared.
                Glide.clear(appViewHolder.imageView);
                appViewHolder.imageView.setImageDrawable(null);
            }

            // A click passes the launch URL and the item's display flags to openWebApp, then
            // logs one event for the app title and one summary event.
            appViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String urlToLoad = topApps.getLaunchURL();
                    String titleNew = topApps.getTitle();
                    String imgUrl = topApps.getImageURL();
                    String color_code = topApps.getBackground_color();
                    Integer interstitial_startAd = topApps.getInterstitial_startAd();
                    Integer interstitial_closeAd = topApps.getInterstitial_closeAd();
                    Integer landscapeMode = topApps.getLandscape();
                    Integer multimediaCarousal = topApps.getMultimedia();
                    Integer fullScreenBanner = topApps.getVideoFullScreen();
                    Integer swipeView = topApps.getSwipe_refresh();
                    // Putting the literal first keeps the comparison from throwing when the title
                    // is null.
                    if ("FaceBook".equals(titleNew)) {
                        String aaid = "&aaid=";
                        urlToLoad = urlToLoad.concat(aaid + userAaid);
                    }

                    browserCallbacks.openWebApp(urlToLoad, titleNew, imgUrl, interstitial_startAd, interstitial_closeAd, color_code, landscapeMode, multimediaCarousal, fullScreenBanner, swipeView);

                    FirebaseEvents.logSelectContent(-1, titleNew, "Apps");
                    FirebaseEvents.logSelectContent(-1, "App_Launches", "Summary");
                }
            });
        } else if (holder instanceof SponsoredAppViewHolder) {
            if (displayItems.isEmpty())
                return;
            // Sponsored items come as a different bean type with a single interstitial flag
            // instead of separate start and close flags.
            final TopAppsNewBean.QuickAccess topApps = ((AppItemBean) displayItems.get(position)).getAsSponsoredApp();
            final SponsoredAppViewHolder appViewHolder = (SponsoredAppViewHolder) holder;

            if (topApps.getTitle() != null)
                appViewHolder.titleView.setText(topApps.getTitle().trim());

            String imageUrl = topApps.getImageURL();
            if (imageUrl != null) {
                DrawableTypeRequest<String> drawableRequest = Glide.with(context)
                        .load(imageUrl);
                drawableRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
                drawableRequest.into(((ImageView) appViewHolder.imageView));
            } else {
                Glide.clear(appViewHolder.imageView);
                appViewHolder.imageView.setImageDrawable(null);
            }

            appViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String urlToLoad = topApps.getLaunchURL();
                    String titleNew = topApps.getTitle();
                    String imgUrl = topApps.getImageURL();
                    String color_code = topApps.getBackground_color();
                    Integer interstitial_ad = topApps.getInterstitial_ad();
                    Integer landscapeMode = topApps.getLandscape();
                    Integer multimediaCarousal = topApps.getMultimedia();
                    Integer fullScreenBanner = topApps.getVideoFullScreen();
                    Integer swipeView = topApps.getSwipe_refresh();
                    if ("FaceBook".equals(titleNew)) {
                        String aaid = "&aaid=";
                        urlToLoad = urlToLoad.concat(aaid + userAaid);
                    }

                    // The sponsored flag is passed as the start-ad argument, and 0 is always
                    // passed for the close-ad argument.
                    browserCallbacks.openWebApp(urlToLoad, titleNew, imgUrl, interstitial_ad, 0, color_code, landscapeMode, multimediaCarousal, fullScreenBanner, swipeView);

                    FirebaseEvents.logSelectContent(-1, titleNew, "Apps");
                    FirebaseEvents.logSelectContent(-1, "App_Launches", "Summary");
                }
            });
        } else if (holder instanceof AdViewHolder) {
            // The shared ad view is detached from wherever it was and attached here, so only the
            // most recently bound ad slot shows the ad.
            removeAdView();
            if (adView != null)
                ((AdViewHolder) holder).adContainer.addView(adView);
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Header rows display the label stored in their HeaderItem.
            HeaderItem headerItem = (HeaderItem) displayItems.get(position);
            headerViewHolder.titleView.setText(headerItem.label);
        }
    }


    @Override
    public int getItemCount() {
        if (displayItems != null)
            return displayItems.size();
        return 0;
    }



    //View holder for Sponsored Apps
    public class SponsoredAppViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView imageView;

        public SponsoredAppViewHolder(View inflatedView) {
            super(inflatedView);

            titleView = (TextView) inflatedView
                    .findViewById(R.id.top_apps_text);
            imageView = (ImageView) inflatedView
                    .findViewById(R.id.top_apps_default_img_id);
        }
    }

    //ViewHolder for AppViews
    public class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView imageView;

        public AppViewHolder(View inflatedView) {
            super(inflatedView);
            titleView = (TextView) inflatedView
                    .findViewById(R.id.top_apps_text);
            imageView = (ImageView) inflatedView
                    .findViewById(R.id.top_apps_default_img_id);
        }
    }

    //ViewHolder for folderHeaderViews
    public class FolderHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView imageView1;
        public ImageView imageView2;
        public ImageView imageView3;
        public ImageView imageView4;

        public FolderHeaderViewHolder(View inflatedView) {
            super(inflatedView);

            titleView = (TextView) inflatedView
                    .findViewById(R.id.top_apps_text);
            imageView1 = (ImageView) inflatedView
                    .findViewById(R.id.top_apps_default_img_id1);
            imageView2 = (ImageView) inflatedView
                    .findViewById(R.id.top_apps_default_img_id2);
            imageView3 = (ImageView) inflatedView
                    .findViewById(R.id.top_apps_default_img_id3);
            imageView4 = (ImageView) inflatedView
                    .findViewById(R.id.top_apps_default_img_id4);
        }
    }

    //Marker class for the ad item
    public static class AdItemMarker {
    }

    //Class for headerItem to handle different types of items
    public static class HeaderItem {
        /**
         * Text shown by HeaderViewHolder for this section header.
         */
        String label;

        public HeaderItem(String label) {
            this.label = label;
        }
    }

    //ViewHolder for the ad container
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adContainer;

        public AdViewHolder(View view) {
            super(view);
            // The container into which onBindViewHolder places the shared ad view.
            adContainer = (LinearLayout) view.findViewById(R.id.apps_vmax_parent);
        }
    }

    //ViewHolder for HeaderItem View
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View inflatedView) {
            super(inflatedView);
            titleView = (TextView) inflatedView
                    .findViewById(R.id.header);
        }
    }

    //class for filtering Top Apps and SponsoredApps
    public class AppsFilter extends Filter {
        /**
         * Runs filtering on a worker thread through the Android Filter machinery; publishResults
         * then runs on the main thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            final FilterResults results = new FilterResults();
            // source is copied from items, so each search runs over the full list, not over the
            // previous results, and displayItems is left to the main thread.
            List<Object> source;
            // Save original list
            synchronized (lock) {
                source = new ArrayList<>(items);
            }

            // An empty or null query returns a copy of the full list, including headers, folder
            // rows and the ad slot.
            if (prefix == null || prefix.length() == 0) {
                // Set back original list
                ArrayList<Object> list;
                synchronized (lock) {
                    list = new ArrayList<>(source);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // The query and the titles are both lowercased, so matching ignores case: the
                // query ma matches the title Maps.
                final String prefixString = prefix.toString().toLowerCase();

                ArrayList<Object> list;
                synchronized (lock) {
                    list = new ArrayList<>(source);
                }
                final int count = list.size();
                final ArrayList<Object> newValues = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    // Only app beans can match, so a non-empty query result holds no headers,
                    // folder rows or ad slot.
                    if (!(list.get(i) instanceof String) && !(list.get(i) instanceof AdItemMarker) && !(list.get(i) instanceof HeaderItem)) {
                        String value = null;

                        // Types other than other apps and sponsored apps leave value null, and
                        // such items are skipped.
                        if (((AppItemBean) list.get(i)).getType() == AppItemBean.TYPE_OTHER_APPS)
                            value = ((AppItemBean) list.get(i)).getAsOtherApp().getTitle();
                        if (((AppItemBean) list.get(i)).getType() == AppItemBean.TYPE_SPONSORED_APPS)
                            value = ((AppItemBean) list.get(i)).getAsSponsoredApp().getTitle();

                        if (value != null) {
                            final String valueText = value.toLowerCase();
                            // A match anywhere in the lowercased title keeps the item, in its
                            // original order.
                            if (valueText.contains(prefixString)) {
                                newValues.add(list.get(i));
                            } else {
                                final String[] words = valueText.split(" ");
                                final int wordCount = words.length;

                                for (int k = 0; k < wordCount; k++) {
                                    if (words[k].contains(prefixString)) {
                                        newValues.add(list.get(k));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            displayItems = (List<Object>) results.values;

            // Refreshes every row because the new list can differ in length and order from the
            // previous one.
            notifyDataSetChanged();
        }
    }
}
