package org.adblockplus.libadblockplus.android;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Adblock Plus engine (the library is not served by any registry). It keeps the
 * on/off state and the whitelisted domains; it has no filter lists and matches no requests.
 */
public class AdblockEngine {

    private boolean enabled = true;
    private final Set<String> whitelistedDomains = new LinkedHashSet<>();

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Replaces the whitelisted domains with the given ones. */
    public synchronized void initWhitelistedDomains(Collection<String> domains) {
        whitelistedDomains.clear();
        whitelistedDomains.addAll(domains);
    }

    public synchronized void addDomainWhitelistingFilter(String domain) {
        whitelistedDomains.add(domain);
    }

    public synchronized void removeDomainWhitelistingFilter(String domain) {
        whitelistedDomains.remove(domain);
    }

    public synchronized boolean isDomainWhitelisted(String domain) {
        return whitelistedDomains.contains(domain);
    }
}
