package org.adblockplus.libadblockplus.android.settings;

import android.content.Context;

import androidx.fragment.app.Fragment;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.AdblockEngineProvider;

/**
 * Stand-in for the library's settings fragment base: loads the settings from the host's
 * Provider when attached and before each change, and saves changes back, keeping the engine in
 * step.
 */
public abstract class BaseSettingsFragment<L extends BaseSettingsFragment.Listener> extends Fragment {

    public interface Provider {
        AdblockSettingsStorage getAdblockSettingsStorage();

        AdblockEngineProvider getAdblockEngineProvider();
    }

    public interface Listener {
        void onAdblockSettingsChanged(BaseSettingsFragment fragment);

        void onLoadStarted();

        void onLoadFinished();
    }

    protected AdblockSettings settings;
    protected Provider provider;
    protected L listener;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        provider = (Provider) context;
        listener = (L) context;
        listener.onLoadStarted();
        loadSettings();
        listener.onLoadFinished();
    }

    /** Reads the stored settings, again before each change: another page may have saved since. */
    protected void loadSettings() {
        settings = provider.getAdblockSettingsStorage().load();
        AdblockEngine engine = provider.getAdblockEngineProvider().getEngine();
        if (settings == null && engine != null) {
            settings = AdblockSettingsStorage.getDefaultSettings(engine);
        } else if (settings == null) {
            settings = new AdblockSettings();
        }
    }

    public AdblockSettings getSettings() {
        return settings;
    }

    protected void saveSettings() {
        provider.getAdblockSettingsStorage().save(settings);
        listener.onAdblockSettingsChanged(this);
    }
}
