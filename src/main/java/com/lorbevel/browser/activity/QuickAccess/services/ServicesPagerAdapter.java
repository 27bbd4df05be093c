/*
 * Pages through service cards in a ViewPager, where each item is a PagerItem pairing a
 * ServicesBean.DataBean with a type code. instantiateItem inflates and adds a view only for type
 * 0. It loads the card image with Glide and, on tap, logs a Firebase event and starts
 * WebViewActivity with the service's URL, name, ad flags and full-screen value as intent extras.
 * getCount reports 0 while items is null. The pager's view checks rely on each page root being a
 * LinearLayout.
 */
package com.lorbevel.browser.activity.QuickAccess.services;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.beans.ServicesBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.micromaxinfo.browser.R;

import java.util.List;

import app.analytics.FirebaseEvents;
import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ServicesPagerAdapter extends PagerAdapter {


    Context context;

    List<ServicesBean.DataBean> services;


    // Layout Inflater
    LayoutInflater inflater;
    HomeDataController controller;
    List<Object> items;

    public ServicesPagerAdapter(Context context) {
        this.context = context;
        controller = HomeDataController.getInstance(context);
        // Gets the same inflater that LayoutInflater.from(context) returns.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        if (this.items != null) {
            return this.items.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison
        // matches a page to its key. The cast requires the inflated layout's root to be a
        // LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added to the container.
        container.removeView((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        // Each entry must be a PagerItem; anything else fails this cast.
        final PagerItem item = (PagerItem) items.get(pos);
        View itemView;
        // Only type 0 produces a page. Any other type returns null and adds nothing to the
        // container.
        if (item.type == 0) {
            itemView = inflater.inflate(R.layout.service_section_image_view_pager_item, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.card_imageView);
            String imageUrl = item.service.getImage_url();
            // A null image URL leaves the ImageView as inflated, and the tap listener is still
            // attached.
            if (imageUrl != null) {
                DrawableTypeRequest<String> imageRequest = Glide.with(context).load(imageUrl);
                imageRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
                imageRequest.centerCrop();
                imageRequest.into(imageView);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseEvents.logSelectContent(-1, item.service.getName(), "Entertainment");
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("webview_url", item.service.getLaunch_url());
                    intent.putExtra("webview_title", item.service.getName());
                    intent.putExtra("webview_title_update", true);
                    // Each flag is true only when its field is exactly 1.
                    boolean onCreate = false, onClose = false, banner = false;
                    if (item.service.getIad_start() == 1) {
                        onCreate = true;
                    }

                    if (item.service.getIad_close() == 1) {
                        onClose = true;
                    }
                    if (item.service.getBanner_ad() == 1) {
                        banner = true;
                    }
                    intent.putExtra("webview_ad_oncreate", onCreate);
                    intent.putExtra("webview_title_onclose", onClose);
                    // The vfs value is passed through unchanged, while the three ad fields are
                    // reduced to booleans above.
                    intent.putExtra("webview_video_fullscreens", item.service.getVfs());
                    intent.putExtra("webview_banner_ad", banner);

                    context.startActivity(intent);

                }
            });

            // The pager expects instantiateItem to attach the page itself; the returned view is
            // also the key checked by isViewFromObject.
            container.addView(itemView);
        } else {
            itemView = null;
        }


        return itemView;
    }


    /**
     * Pairs a service with a type code that selects the page layout; 0 is the only type that
     * instantiateItem builds a page for.
     */
    public static class PagerItem {
        ServicesBean.DataBean service;
        int type;

        public PagerItem( ServicesBean.DataBean service, int type) {
            this.service = service;
            this.type = type;
        }
    }


}
