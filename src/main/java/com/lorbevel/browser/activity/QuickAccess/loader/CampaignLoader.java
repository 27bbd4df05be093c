/*
 * Process-wide singleton. load() starts a fetch through a new QuickAccessDataLoader, and
 * loadCampaigns is the delivery step that hands the lists to the listeners.
 */
package com.lorbevel.browser.activity.QuickAccess.loader;

import android.content.Context;

import com.lorbevel.browser.activity.QuickAccess.QuickAccessDataLoader;
import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.ScandidBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests the campaigns or the carousels (QuickAccessDataLoader.loadCarousels picks which) and
 * hands what arrives to its listeners.
 */
public class CampaignLoader {

    private static CampaignLoader instance;
    private final Context context;
    private final List<CampaignDataListener> listeners = new ArrayList<>();

    private CampaignLoader(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized CampaignLoader getInstance(Context context) {
        if (instance == null) {
            instance = new CampaignLoader(context);
        }
        return instance;
    }

    public void addListener(CampaignDataListener listener) {
        // A listener already present (by equals) is not added again, so it is notified once per
        // delivery.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CampaignDataListener listener) {
        listeners.remove(listener);
    }

    public void load() {
        new QuickAccessDataLoader(context).loadCarousels();
    }

    public void loadCampaigns(List<CampaignBean.CampaignData> campaigns, List<ScandidBean.CarouselList> carousels) {
        // Iterates over a copy, so a listener may remove itself during the callback without a
        // ConcurrentModificationException.
        for (CampaignDataListener listener : new ArrayList<>(listeners)) {
            listener.onCampaignDataLoaded(campaigns, carousels);
        }
    }
}
