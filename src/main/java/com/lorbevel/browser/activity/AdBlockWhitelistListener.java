/*
 * Turns ad-block whitelisting on or off for the site the settings currently report. It keeps the
 * whitelist helper and the user's stored ad-blocked-sites string in step, then reapplies the
 * active tab's settings and dismisses the campaign popup. An unchecked switch adds the site to
 * both, and a checked switch removes it from both.
 */
package com.lorbevel.browser.activity;

import android.widget.CompoundButton;

import app.util.AppUtils;

import com.lorbevel.browser.activity.AdBlock.AdBlockWhitelistHelper;

class AdBlockWhitelistListener implements CompoundButton.OnCheckedChangeListener {

    final BrowserMainActivity activity;

    AdBlockWhitelistListener(BrowserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String nonWhitelistedSites;
        String s;
        if (!isChecked) {
            AdBlockWhitelistHelper.addToWhitelist(this.activity.settings.getAdBlockSite());
            s = this.activity.settings.getUserAdBlockedSites();
            // The stored list ends every entry with a comma, so the site is appended with a
            // trailing comma: "a.com," becomes "a.com,b.com,".
            if (s.isEmpty()) {
                nonWhitelistedSites = activity.settings.getAdBlockSite() + ",";
            } else {
                nonWhitelistedSites = AppUtils.newBuilder(s).append(this.activity.settings.getAdBlockSite()).append(",").toString();
            }
            this.activity.settings.setUserAdBlockedSites(nonWhitelistedSites);
        } else {
            AdBlockWhitelistHelper.removeFromWhitelist(this.activity.settings.getAdBlockSite());
            s = this.activity.settings.getAdBlockSite();
            nonWhitelistedSites = "";
            // Rebuilds the list without the site. "a.com,b.com," splits into a.com and b.com,
            // because split drops the trailing empty piece. Removing a.com then leaves "b.com,".
            String[] sites = this.activity.settings.getUserAdBlockedSites().split(",");
            for (String str2 : sites) {
                if (!s.equals(str2)) {
                    nonWhitelistedSites = AppUtils.concatThreeStrings(nonWhitelistedSites,str2,",");
                }
            }
            this.activity.settings.setUserAdBlockedSites(nonWhitelistedSites);
        }
        // Runs after either branch so the current tab picks up the changed list.
        this.activity.getActiveTabs().getSettings().apply();
        this.activity.campaignPopup.dismiss();
    }
}
