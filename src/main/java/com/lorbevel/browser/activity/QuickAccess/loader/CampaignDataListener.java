package com.lorbevel.browser.activity.QuickAccess.loader;

import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.ScandidBean;

import java.util.List;

/**
 * Receives what CampaignLoader fetched: either campaigns or carousels, the other list is null.
 */
public interface CampaignDataListener {

    void onCampaignDataLoaded(List<CampaignBean.CampaignData> campaigns, List<ScandidBean.CarouselList> carousels);
}
