package org.adblockplus.libadblockplus.android;

import org.adblockplus.libadblockplus.android.settings.AdblockSettings;
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage;

/**
 * Stand-in for the library's engine provider: the engine exists while at least one holder has
 * retained it, and starts from the stored settings.
 */
public class AdblockEngineProvider {

    private final AdblockSettingsStorage storage;
    private AdblockEngine engine;
    private int holders;

    public AdblockEngineProvider(AdblockSettingsStorage storage) {
        this.storage = storage;
    }

    /** asynchronous is accepted for the library's signature; the engine is created at once. */
    public synchronized AdblockEngineProvider retain(boolean asynchronous) {
        if (holders++ == 0) {
            engine = new AdblockEngine();
            AdblockSettings settings = storage.load();
            if (settings != null) {
                engine.setEnabled(settings.isAdblockEnabled());
                if (settings.getWhitelistedDomains() != null) {
                    engine.initWhitelistedDomains(settings.getWhitelistedDomains());
                }
            }
        }
        return this;
    }

    public synchronized boolean release() {
        if (holders == 0) {
            return false;
        }
        if (--holders == 0) {
            engine = null;
        }
        return true;
    }

    public synchronized AdblockEngine getEngine() {
        return engine;
    }
}
