/*
 * Lists service tiles as images, one row per ServicesBean.DataBean, and opens a tile's launch URL
 * through the host's BrowserCallbacks when it is tapped. setData wraps each bean in a ServiceItem
 * and replaces the item list; callers then call notifyDataSetChanged themselves, as
 * ServicesFragment and ServicesResponseCallback do. Binding loads the image with Glide and turns
 * the bean's integer fields into the ad flags passed to openSite.
 */
package com.lorbevel.browser.activity.QuickAccess.services;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.beans.ServicesBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.micromaxinfo.browser.R;

import java.util.ArrayList;
import java.util.List;

import app.analytics.FirebaseEvents;
import browser.tabs.ui.BrowserCallbacks;
import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ServicesGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    BrowserCallbacks callback;
    /**
     * Stays null until setData, and getItemCount reports 0 until then.
     */
    List<Object> items = null;
    LayoutInflater inflater;
    HomeDataController controller;
    List<ServicesBean.DataBean> services;
    public ServicesGridAdapter(Context context) {
        this.context = context;
        // The context must implement BrowserCallbacks; any other context fails here with
        // ClassCastException.
        this.callback = (BrowserCallbacks) context;
        inflater = LayoutInflater.from(context);
        controller = HomeDataController.getInstance(this.context);
    }

    /**
     * Keeps a reference to the given list, not a copy, and builds a new items list each call.
     */
    public void setData(List<ServicesBean.DataBean> services) {
        this.services = services;
        items = new ArrayList<>();
        for (ServicesBean.DataBean service : services) {
            items.add(new ServiceItem(service));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one view type, so every row uses this layout.
        View rootView = inflater.inflate(R.layout.service_grid_layout, parent, false);
        return new ServiceViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ServiceViewHolder serviceViewHolder = (ServiceViewHolder) holder;
        final ServicesBean.DataBean service = ((ServiceItem) items.get(position)).service;

        String imageUrl = service.getImage_url();
        // For a null URL, the pending Glide load and the drawable are cleared. This keeps a
        // recycled holder from showing the previous service's image or having an older request
        // finish into it.
        if (imageUrl != null) {
            DrawableTypeRequest<String> imageRequest = Glide.with(context).load(imageUrl);
            imageRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
            imageRequest.centerCrop();

            imageRequest.into(serviceViewHolder.imageView);
        } else {
            Glide.clear(serviceViewHolder.imageView);
            serviceViewHolder.imageView.setImageDrawable(null);
        }
        serviceViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseEvents.logSelectContent(-1, service.getName(), "Entertainment");
                // Each flag is true only when its field is exactly 1; 0, 2 or any other value
                // gives false.
                boolean onCreate = false, onClose = false, banner = false;
                if (service.getIad_start() == 1) {
                    onCreate = true;
                }
                if (service.getIad_close() == 1) {
                    onClose = true;
                }
                if (service.getBanner_ad() == 1) {
                    banner = true;
                }
                 // Passes loadJs false, the two ad flags, the bean's launch intent, multimedia,
                 // vfs and multi-window values, and 0 in the slot where SubcategoryAdapter passes
                 // its windowMode, followed by true and the banner flag.
                 callback.openSite(service.getLaunch_url(),service.getName(),false,onCreate,onClose,
                         service.getLaunch_intent(), service.getMultimedia(),service.getVfs(),service.getMulti_windows(),0,true, banner);
            }
        });


    }


    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Wraps one bean as a list entry; onBindViewHolder unwraps it by position.
     */
    public static class ServiceItem {
        ServicesBean.DataBean service;

        public ServiceItem(ServicesBean.DataBean service) {
            this.service = service;
        }
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ServiceViewHolder(View rootView) {
            super(rootView);
            this.imageView = rootView.findViewById(R.id.service_imageview);
        }
    }
}
