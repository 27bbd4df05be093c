/*
 * RecyclerView adapter over the private-tab store, which it fetches from BrowserCallbacks once at
 * construction. getItemViewType sorts each position into first, middle or last, and
 * onCreateViewHolder uses that type only to give the row's content container its own left and
 * right margins. onBindViewHolder fills the title and images and plays a one-time scale-in on the
 * row that was current when the adapter was built. It also wires close and open clicks back to the
 * tab controller. getItemCount, getItemViewType and onBindViewHolder all read the same tabModel
 * reference, so row count and contents come from one store.
 */
package com.lorbevel.browser.activity.tabmanager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.controller.TabThumbnailLoader;
import com.lorbevel.browser.view.BrowserTab;
import app.cache.CacheStore;
import browser.tabs.ui.BrowserCallbacks;
import com.micromaxinfo.browser.R;

/**
 * Adapter for the private tab grid. It reads tabs from the store returned by
 * tabController.getPrivateTabs() and inflates secret_tab_manager_item for every row.
 */
public class TabManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids returned by getItemViewType; onCreateViewHolder only compares for equality
     * against them, so any three distinct values work.
     */
    private int viewTypeFirst = 0;
    private int viewTypeMiddle = 1;
    private int viewTypeLast = 3;
    /**
     * Store obtained once in the constructor; it is never reassigned, so every later count and
     * lookup goes to this same object.
     */
    private CacheStore tabModel;
    private Context context;
    private BrowserCallbacks tabController;
    /**
     * Starts as the store's current position; reset to -1 after its animation plays, so no later
     * bind matches it.
     */
    private int animatePosition;
    private TabThumbnailLoader thumbnailLoader;
    private PrivateTabFragment fragment;

    // Private tab Adapter constructor
    public TabManagerAdapter(PrivateTabFragment tabFragment, Context context, BrowserCallbacks tabController) {
        this.tabController = tabController;
        this.tabModel = tabController.getPrivateTabs();
        this.context = context;
        this.fragment = tabFragment;
        this.animatePosition = tabModel.getCurrentPosition();
        this.thumbnailLoader = TabThumbnailLoader.getInstance(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup inflateView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.secret_tab_manager_item, parent, false);

        // These values are read in pixels and divided by the density back to dp, because
        // applyDimension below multiplies them by the density.
        float density = context.getResources().getDisplayMetrics().density;
        // Math.round makes the dp value whole, so a 45px dimension at density 2.0 gives 22.5,
        // rounds to 23, and applyDimension turns that back into 46px.
        int thirtyMarginLeft = Math.round(context.getResources().getDimension(R.dimen.tab_manager_thirty) / density);
        int thirtyOneMarginTop = Math.round(context.getResources().getDimension(R.dimen.tab_manager_five) / density);
        int thirtyTwoMarginRight = Math.round(context.getResources().getDimension(R.dimen.tab_manager_twenty_three) / density);
        int thirtyThreeMarginBottom = Math.round(context.getResources().getDimension(R.dimen.tab_manager_ten) / density);

        // setMargins takes left, top, right, bottom, so the first row gets thirtyMarginLeft on the
        // left and thirtyThreeMarginBottom on the right, with thirtyOneMarginTop above and below.
        if (viewType == viewTypeFirst) {
            View mainLayout;
            RelativeLayout.LayoutParams params;

            mainLayout = inflateView.findViewById(R.id.content_container);
            params = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();

            Resources r = this.context.getResources();

            params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thirtyMarginLeft, r.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thirtyOneMarginTop, r.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thirtyThreeMarginBottom, r.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thirtyOneMarginTop, r.getDisplayMetrics()));
        }

        // Middle rows use thirtyThreeMarginBottom on the left and thirtyTwoMarginRight on the
        // right.
        if (viewType == viewTypeMiddle) {
            View mainLayout;
            RelativeLayout.LayoutParams params;
            mainLayout = inflateView.findViewById(R.id.content_container);
            params = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();

            Resources r = this.context.getResources();
            params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thirtyThreeMarginBottom, r.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thirtyOneMarginTop, r.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thirtyTwoMarginRight, r.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thirtyOneMarginTop, r.getDisplayMetrics()));
        }

        // Last rows use thirtyTwoMarginRight on the left and thirtyMarginLeft on the right.
        if (viewType == viewTypeLast) {
            View mainLayout;
            RelativeLayout.LayoutParams params;
            mainLayout = inflateView.findViewById(R.id.content_container);
            params = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
            Resources r = this.context.getResources();
            params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thirtyTwoMarginRight, r.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thirtyOneMarginTop, r.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thirtyMarginLeft, r.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thirtyOneMarginTop, r.getDisplayMetrics()));
        }
        // All three view types share one holder class; only the container margins set above
        // differ.
        return new TabViewHolder(inflateView);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 tabs adapterPos is 2, so 0 is first, 1 is middle and 2 is last. With a single
        // tab, position 0 is both first and last, and the first check wins, so it gets
        // viewTypeFirst.
        final int adapterPos = tabModel.getCount() - 1;

        if (position == 0) {
            return viewTypeFirst; // First inflate position
        }
        if (adapterPos == position) {
            return viewTypeLast; // Last inflate position
        }
        return viewTypeMiddle; // Middle inflate position
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TabViewHolder viewHolder;
        BrowserTab currentTabModel;
        viewHolder = (TabViewHolder) holder;
        currentTabModel = tabModel.getTab(position);
        // A missing or not-ready tab gets an empty row with no click listeners.
        if (currentTabModel == null || !currentTabModel.isReady()) {
            viewHolder.titleView.setText(null);
            viewHolder.faviconView.setImageBitmap(null);
            viewHolder.thumbnailView.setImageBitmap(null);
            viewHolder.closeButton.setOnClickListener(null);
            viewHolder.itemView.setOnClickListener(null);
            return;
        }
        String title;
        // A title containing the blank inline HTML page is replaced by the home title string, so
        // the row does not show the raw data URL.
        if (currentTabModel.getTitle().contains("data:text/html,<html><body></body></html>")) {
            title = context.getString(R.string.tab_manager_title_text_home);
        } else {
            title = currentTabModel.getTitle();
        }
        viewHolder.titleView.setText(title);

        // The thumbnail is looked up by the tab's key through the shared loader rather than taken
        // from the tab object directly.
        thumbnailLoader.displayBitmap(currentTabModel.getThumbnailKey(), viewHolder.thumbnailView);
        // The context must be a BrowserMainActivity, or this cast throws. The flag is reset when
        // the item at animatePosition is bound.
        if (((BrowserMainActivity) context).tabManagerShown) {
            final View v = holder.itemView;
            // Rows at other positions bind without touching the flag, so it stays set until the
            // row at animatePosition is bound.
            if (position == animatePosition) {
                // The row starts at 1.6 times its size and shrinks to normal on both axes together
                // over 200 ms.
                ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(v, "scaleX", 1.6f, 1f);
                ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(v, "scaleY", 1.6f, 1f);
                AnimatorSet mAnimatorSet = new AnimatorSet();
                mAnimatorSet.setDuration(200);
                mAnimatorSet.setInterpolator(new LinearInterpolator());
                mAnimatorSet.play(scaleDownX).with(scaleDownY);
                mAnimatorSet.start();
                // Clearing both the position and the activity flag keeps a later rebind of the
                // same row, for example after scrolling, from replaying the animation.
                animatePosition = -1;
                ((BrowserMainActivity) context).tabManagerShown = false;
            }
        }
        viewHolder.faviconView.setImageBitmap(currentTabModel.getThumbnail());

        // The tab controller receives the position captured at bind time. The range count passed
        // after it is getItemCount() minus that position.
        viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: closing position 1 notifies removal at 1; getItemCount() is read after
                // closeTabAt returns, so if the store then holds 4 tabs the change range is 3
                // items, positions 1 to 3.
                tabController.closeTabAt(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, getItemCount() - position);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After switching to the chosen tab, a back press leaves the manager; it is
                // skipped when the fragment has no activity.
                tabController.showTabAt(position, true);
                if (fragment.getActivity() != null) {
                    fragment.getActivity().onBackPressed();
                }
            }
        });
    }

    // provide a reference to the views for each data item
    // complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    private class TabViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView thumbnailView;
        FrameLayout closeButton;
        ImageView faviconView;


        /**
         * Looks up the four child views once per inflated row so each bind reuses them instead of
         * searching again.
         */
        public TabViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.private_tab_title);
            thumbnailView = (ImageView) view.findViewById(R.id.private_tab_image);
            closeButton = view.findViewById(R.id.private_close_tab);
            faviconView = view.findViewById(R.id.private_tab_fav_icon);
        }
    }

    @Override
    public int getItemCount() {
        // Read from the store on every call rather than cached, so it matches tabModel at the
        // moment RecyclerView asks.
        return tabModel.getCount();
    }
}
