/*
 * One process-wide instance, created lazily; only the first init builds the storage over a private
 * SharedPreferences file and the provider over it, and their getters throw until then.
 */
package org.adblockplus.libadblockplus.android.settings;

import android.content.Context;

import org.adblockplus.libadblockplus.android.AdblockEngineProvider;
import org.adblockplus.libadblockplus.sitekey.SiteKeysConfiguration;

/**
 * Stand-in for the library's process-wide ad-block helper: one engine provider, one settings
 * storage and the site-key configuration, available after init.
 */
public class AdblockHelper {

    private static AdblockHelper instance;
    private AdblockSettingsStorage storage;
    private AdblockEngineProvider provider;
    private final SiteKeysConfiguration siteKeysConfiguration = new SiteKeysConfiguration();

    public static synchronized AdblockHelper get() {
        if (instance == null) {
            instance = new AdblockHelper();
        }
        return instance;
    }

    public synchronized AdblockHelper init(Context context, String preferenceName) {
        if (provider == null) {
            storage = new AdblockSettingsStorage(
                    context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE));
            provider = new AdblockEngineProvider(storage);
        }
        return this;
    }

    public synchronized boolean isInit() {
        return provider != null;
    }

    public AdblockEngineProvider getProvider() {
        if (provider == null) {
            throw new IllegalStateException("Usage exception: call init(...) first");
        }
        return provider;
    }

    public AdblockSettingsStorage getStorage() {
        if (storage == null) {
            throw new IllegalStateException("Usage exception: call init(...) first");
        }
        return storage;
    }

    public SiteKeysConfiguration getSiteKeysConfiguration() {
        return siteKeysConfiguration;
    }
}
