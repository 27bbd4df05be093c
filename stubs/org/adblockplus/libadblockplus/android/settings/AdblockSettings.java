/*
 * A mutable value: blocking is on by default, and the whitelisted domains stay null until set.
 */
package org.adblockplus.libadblockplus.android.settings;

import java.util.List;

/**
 * Stand-in for the library's ad-block settings value: the on/off flag and the whitelisted domains.
 */
public class AdblockSettings {

    private boolean adblockEnabled = true;
    private List<String> whitelistedDomains;

    public boolean isAdblockEnabled() {
        return adblockEnabled;
    }

    public void setAdblockEnabled(boolean adblockEnabled) {
        this.adblockEnabled = adblockEnabled;
    }

    public List<String> getWhitelistedDomains() {
        return whitelistedDomains;
    }

    public void setWhitelistedDomains(List<String> whitelistedDomains) {
        this.whitelistedDomains = whitelistedDomains;
    }

    @Override
    public String toString() {
        return "AdblockSettings{enabled=" + adblockEnabled + ", whitelistedDomains=" + whitelistedDomains + "}";
    }
}
