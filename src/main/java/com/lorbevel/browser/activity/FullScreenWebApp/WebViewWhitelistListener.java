/*
 * Toggle handler for the ad block switch. Turning it off adds the current site to the whitelist
 * and to a comma-terminated list in settings; turning it on removes the site from both. Either way
 * the page reloads so the change applies, and the dialog closes.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.widget.CompoundButton;

import app.util.AppUtils;
import com.lorbevel.browser.activity.AdBlock.AdBlockWhitelistHelper;

/**
 * Adds the current site to the ad block whitelist or takes it out again.
 */
class WebViewWhitelistListener implements CompoundButton.OnCheckedChangeListener {
    private final WebViewActivity activity;

    WebViewWhitelistListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


        if (!isChecked) {

            //put URL to whitelist
            AdBlockWhitelistHelper.addToWhitelist(activity.settings.getAdBlockSite());

            String userWhitelistedSites = activity.settings.getUserAdBlockedSites();

            //append new site
            if (userWhitelistedSites.isEmpty())
                userWhitelistedSites = activity.settings.getAdBlockSite() + ",";

            else
                userWhitelistedSites = AppUtils.newBuilder(userWhitelistedSites).append(activity.settings.getAdBlockSite()).append(",").toString();

            //set site into settings
            activity.settings.setUserAdBlockedSites(userWhitelistedSites);

        } else {

            // take url out of whitelist
            AdBlockWhitelistHelper.removeFromWhitelist(activity.settings.getAdBlockSite());
            String pageurl = activity.settings.getAdBlockSite();
            String userWhitelistedSites = activity.settings.getUserAdBlockedSites();

            // split drops the trailing empty piece, so removing a.com from "a.com,b.com," rebuilds
            // the list as "b.com,". Every exact copy of the site is dropped.
            String[] allsites = userWhitelistedSites.split(",");
            userWhitelistedSites = "";

            //remove site from array
            for (String site : allsites) {

                if (!pageurl.equals(site))
                    userWhitelistedSites = AppUtils.concatThreeStrings(userWhitelistedSites, site, ",");
            }

            //set sites into settings
            activity.settings.setUserAdBlockedSites(userWhitelistedSites);
        }
        activity.webView.reload();
        activity.whitelistDialog.dismiss();
    }
}
