/*
 * Binds each normal tab to a tab_manager_item row: a title (the blank data: page gets a home
 * label), the getThumbnail() bitmap in the icon view, and a large image that TabThumbnailLoader
 * loads by tab ID. getItemViewType classifies positions as first, middle or last, and
 * onCreateViewHolder fixes the container margins per type when a row is inflated. The close and
 * tap listeners are built in onBindViewHolder and capture that bind's position, so every removal
 * also notifies the range after it to rebind later rows. The current tab is animated once while
 * the activity's tabManagerShown flag is set.
 */
package com.lorbevel.browser.activity.tabmanager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.CacheStore;
import browser.tabs.ui.BrowserCallbacks;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.controller.TabThumbnailLoader;
import com.lorbevel.browser.view.BrowserTab;
import com.micromaxinfo.browser.R;

/**
 * Adapter over host.getNormalTabs(). Row margins depend on whether a row is first, in the middle,
 * or last.
 */
public class TabGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns only these three codes, and onCreateViewHolder compares against
     * them, so they must stay distinct.
     */
    private int TYPE_FIRST = 0, TYPE_MIDDLE = 1, TYPE_LAST = 3;
    private Context context;
    private CacheStore tabList;
    private NormalTabFragment fragment;
    private BrowserCallbacks host;
    /**
     * Starts at the current tab's position and is set to -1 after the animation runs; no bind
     * position is negative, so none matches again.
     */
    private int animatingPosition;
    private TabThumbnailLoader tabController;

    public TabGridAdapter(NormalTabFragment fragment, Context context, BrowserCallbacks host) {
        this.host = host;
        // Keeps the reference from host.getNormalTabs(); size and items are read from it on every
        // call.
        this.tabList = host.getNormalTabs();
        this.context = context;
        this.fragment = fragment;
        this.animatingPosition = tabList.getCurrentPosition();
        tabController = TabThumbnailLoader.getInstance(context);
    }


    // onCreateViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.tab_manager_item, parent, false);

        // These values are read in pixels and divided by the density back to dp, because
        // applyDimension below multiplies them by the density.
        int first_last_start_dp = Math.round(context.getResources().getDimension(R.dimen.tab_manager_thirty) / context.getResources().getDisplayMetrics().density);
        int last_end_dp = Math.round(context.getResources().getDimension(R.dimen.tab_manager_twenty_three) / context.getResources().getDisplayMetrics().density);
        int middle_start_dp = Math.round(context.getResources().getDimension(R.dimen.tab_manager_ten) / context.getResources().getDisplayMetrics().density);
        int top_bottom_dp = Math.round(context.getResources().getDimension(R.dimen.tab_manager_five) / context.getResources().getDisplayMetrics().density);

        // Worked example: at density 2 with a 30dp resource, getDimension gives 60px, 60 / 2
        // rounds to 30, and applyDimension turns 30 back into 60px. Rounding snaps a fractional dp
        // value to a whole one.
        if (viewType == TYPE_FIRST) {
            RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.content_container);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            // First row: first_last_start_dp on the left, middle_start_dp on the right,
            // top_bottom_dp above and below.
            layoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, first_last_start_dp, context.getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top_bottom_dp, context.getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, middle_start_dp, context.getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top_bottom_dp, context.getResources().getDisplayMetrics()));
        }
        // Middle rows: middle_start_dp on the left and last_end_dp on the right.
        if (viewType == TYPE_MIDDLE) {
            RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.content_container);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            layoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, middle_start_dp, context.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top_bottom_dp, context.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, last_end_dp, context.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top_bottom_dp, context.getResources().getDisplayMetrics()));
        }
        // Last row: last_end_dp on the left and the wide first_last_start_dp on the right, closing
        // the strip.
        if (viewType == TYPE_LAST) {
            RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.content_container);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            layoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, last_end_dp, context.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top_bottom_dp, context.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, first_last_start_dp, context.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top_bottom_dp, context.getResources().getDisplayMetrics()));
        }
        TabViewHolder viewHolder = new TabViewHolder(itemView);
        return viewHolder;
    }

    /**
     * Margins are set only at inflation, and RecyclerView reuses holders only within a view type,
     * so each position must map to the type whose margins it needs. With 3 tabs the types are
     * FIRST, MIDDLE, LAST. A single tab has position 0 equal to lastPosition; the first check
     * wins, so it is FIRST.
     */
    @Override
    public int getItemViewType(int position) {
        int lastPosition = tabList.size() - 1;
        if (position == 0) {
            return TYPE_FIRST;
        } else if (lastPosition == position) {
            return TYPE_LAST;
        } else {
            return TYPE_MIDDLE;
        }
    }

    // onBindViewHolder
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A null or closed tab clears the recycled row's images, title and listeners, so content
        // and clicks from an earlier bind don't linger.
        BrowserTab tabView = tabList.get(position);
        if (tabView == null || tabView.isClosed()) {
            TabViewHolder emptyHolder = (TabViewHolder) holder;
            emptyHolder.titleView.setText(null);
            emptyHolder.faviconView.setImageBitmap(null);
            emptyHolder.thumbnailView.setImageBitmap(null);
            emptyHolder.closeButton.setOnClickListener(null);
            emptyHolder.itemView.setOnClickListener(null);
        }
        if (tabView != null) {
            if (!tabView.isClosed()) {

                final TabViewHolder viewHolder = (TabViewHolder) holder;

                // The blank data: page is shown with the home title string instead of its raw URL
                // text.
                if (tabView.getTitle().contains("data:text/html,<html><body></body></html>")) {
                    viewHolder.titleView.setText(context.getString(R.string.tab_manager_title_text_home));
                } else {
                    viewHolder.titleView.setText(tabView.getTitle());
                }

                viewHolder.faviconView.setImageBitmap(tabView.getThumbnail());
                tabController.displayBitmap(tabView.getTabId(), viewHolder.thumbnailView);
                // Zooms the current tab in once when the tab manager has just been opened
                if (((BrowserMainActivity) context).tabManagerShown) {
                    View v = holder.itemView;
                    // The view scales from 1.6 to 1.0 over 200 ms. Then animatingPosition and the
                    // activity flag are both cleared, so later rebinds of this row don't repeat
                    // the animation.
                    if (position == animatingPosition) {
                        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(v, "scaleX", 1.6f, 1.0f);
                        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(v, "scaleY", 1.6f, 1.0f);
                        scaleDownX.setDuration(200);
                        scaleDownY.setDuration(200);

                        AnimatorSet scaleDown = new AnimatorSet();
                        scaleDown.setDuration(200);
                        scaleDown.setInterpolator(new LinearInterpolator());
                        scaleDown.play(scaleDownX).with(scaleDownY);

                        scaleDown.start();
                        animatingPosition = -1;
                        ((BrowserMainActivity) context).tabManagerShown = (false);
                    }
                }
                // The listener captures this bind's position. The range notification below rebinds
                // later rows so that their captured indices follow the removal.
                viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        host.closeTabAt(position);
                        TabGridAdapter.this.notifyItemRemoved(position);
                        // The count is getItemCount() minus the position: with 4 items and
                        // position 1 it is 3.
                        TabGridAdapter.this.notifyItemRangeChanged(position, TabGridAdapter.this.getItemCount() - position);
                    }
                });

                // Switches to the tapped tab, passing false through to showTabAt, then calls
                // onBackPressed on the fragment's activity if it is still attached.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        host.showTabAt(position, false);
                        Fragment frag = fragment;
                        if (frag.getActivity() != null) {
                            frag.getActivity().onBackPressed();
                        }
                    }
                });
            }
        }
    }


    // getItemCount
    @Override
    public int getItemCount() {
        // Counts every entry in tabList, including null or closed tabs, which bind as empty rows.
        return tabList.size();
    }

    // View Holder
    private class TabViewHolder extends RecyclerView.ViewHolder {
        FrameLayout closeButton;
        TextView titleView;
        ImageView thumbnailView, faviconView;
        RelativeLayout contentLayout;

        public TabViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            closeButton = (FrameLayout) itemView.findViewById(R.id.close_tab);
            thumbnailView = (ImageView) itemView.findViewById(R.id.tab_image);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.relativelayout);
            faviconView = (ImageView) itemView.findViewById(R.id.fav_icon);
        }
    }
}
