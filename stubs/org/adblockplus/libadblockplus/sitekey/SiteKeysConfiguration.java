package org.adblockplus.libadblockplus.sitekey;

/**
 * Stand-in for the library's site-key configuration. With no filter engine there are no site keys
 * to verify; the object is only handed from the helper to the web views.
 */
public class SiteKeysConfiguration {
}
