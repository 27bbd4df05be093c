/*
 * Stores the flag and the newline-joined whitelisted domains in one SharedPreferences file; load
 * gives null until save has run, because it checks for the flag key.
 */
package org.adblockplus.libadblockplus.android.settings;

import android.content.SharedPreferences;

import org.adblockplus.libadblockplus.android.AdblockEngine;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for the library's settings storage, kept in one SharedPreferences file.
 */
public class AdblockSettingsStorage {

    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_WHITELIST = "whitelisted_domains";
    private final SharedPreferences preferences;

    public AdblockSettingsStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** Null until settings were saved once. */
    public AdblockSettings load() {
        if (!preferences.contains(KEY_ENABLED)) {
            return null;
        }
        AdblockSettings settings = new AdblockSettings();
        settings.setAdblockEnabled(preferences.getBoolean(KEY_ENABLED, true));
        String domains = preferences.getString(KEY_WHITELIST, "");
        settings.setWhitelistedDomains(domains.isEmpty()
                ? new LinkedList<String>() : new LinkedList<>(Arrays.asList(domains.split("\n"))));
        return settings;
    }

    public void save(AdblockSettings settings) {
        List<String> domains = settings.getWhitelistedDomains();
        preferences.edit()
                .putBoolean(KEY_ENABLED, settings.isAdblockEnabled())
                .putString(KEY_WHITELIST, domains == null ? "" : String.join("\n", domains))
                .apply();
    }

    public static AdblockSettings getDefaultSettings(AdblockEngine engine) {
        AdblockSettings settings = new AdblockSettings();
        settings.setAdblockEnabled(engine.isEnabled());
        return settings;
    }
}
