/*
 * Static helpers that keep the ad-block whitelist and the enabled flag in step in two places: the
 * settings persisted through AdblockHelper's storage and the live engine. Each mutating method
 * loads the settings, falling back to defaults built from the engine when nothing is stored. It
 * then edits the list or flag, saves, and pushes the same change into the engine. Every method
 * returns quietly, or returns false, when the engine is not available.
 */
package com.lorbevel.browser.activity.AdBlock;

import android.content.Context;
import android.text.TextUtils;

import app.cache.SettingsStore;

import java.util.LinkedList;
import java.util.List;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.adblockplus.libadblockplus.android.settings.AdblockSettings;
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage;

public class AdBlockWhitelistHelper {

    public static void addToWhitelist(String url) {

        if (null == url ||  TextUtils.isEmpty(url)) {
            return;
        }

        // This is an exact string match, so "example.com" and "Example.com" are treated as
        // different entries and both can be added.
        if (isWhitelisted(url)) return;

        AdblockEngine engine = AdblockHelper.get().getProvider().getEngine();

        if (null == engine){
            return;
        }

        AdblockSettingsStorage storage = AdblockHelper.get().getStorage();
        AdblockSettings settings = storage.load();

        if (null == settings) {
            settings = AdblockSettingsStorage.getDefaultSettings(engine);
        }

        List<String> whitList = settings.getWhitelistedDomains();

        if (null == whitList) {
            whitList = new LinkedList<>();
            // The new list is attached to the settings here so it is what gets saved when the
            // first entry is appended.
            settings.setWhitelistedDomains(whitList);
        }

        whitList.add(url);
        settings.setWhitelistedDomains(whitList);
        storage.save(settings);
        // The engine is updated only after the save, so the live filter follows what is stored.
        engine.addDomainWhitelistingFilter(url);
    }

    public static void removeFromWhitelist(String url) {
        if (null == url ||  TextUtils.isEmpty(url)) {
            return;
        }

        AdblockEngine engine = AdblockHelper.get().getProvider().getEngine();

        if (null == engine){
            return;
        }

        AdblockSettingsStorage storage = AdblockHelper.get().getStorage();
        AdblockSettings settings = storage.load();

        if (null == settings) {
            settings = AdblockSettingsStorage.getDefaultSettings(engine);
        }

        List<String> whitList = settings.getWhitelistedDomains();

        // With no stored list there is nothing to remove, and the engine is left untouched.
        if (null == whitList) {
            return;
        }

        // Removes every equal entry.
        while (whitList.remove(url)) { }
        settings.setWhitelistedDomains(whitList);
        storage.save(settings);
        // The engine filter is removed even when the URL was not in the stored list.
        engine.removeDomainWhitelistingFilter(url);
    }

    public static boolean isWhitelisted(String url) {

        if (!AdblockHelper.get().isInit()) {
            return false;
        }

        AdblockEngine engine = AdblockHelper.get().getProvider().getEngine();

        if (null == engine){
            return false;
        }


        AdblockSettingsStorage storage = AdblockHelper.get().getStorage();
        AdblockSettings settings = storage.load();

        if (null == settings) {
            settings = AdblockSettingsStorage.getDefaultSettings(engine);
        }

        List<String> whitList = settings.getWhitelistedDomains();

        if (null == whitList) {
            return false;
        }

        // Uses String.equals on the whole URL; no host is extracted, so "a.com/page" does not
        // match a stored "a.com".
        return whitList.contains(url);
    }

    /**
     * The engine is switched first and the stored flag after; without an engine, neither is
     * changed.
     */
    public static void setAdblockEnabled(boolean enabled){

        AdblockEngine engine = AdblockHelper.get().getProvider().getEngine();

        if (null == engine){
            return;
        }

        engine.setEnabled(enabled);


        AdblockSettingsStorage storage = AdblockHelper.get().getStorage();
        AdblockSettings settings = storage.load();

        if (null == settings) {
            settings = AdblockSettingsStorage.getDefaultSettings(engine);
        }

        settings.setAdblockEnabled(enabled);
        storage.save(settings);
    }

    /**
     * Three gates must pass: the app-level ad-block initialise setting, the helper being
     * initialised and an engine existing. The result is the live engine state, not the stored
     * flag.
     */
    public static boolean isAdblockEnabled(Context context){

        if (!SettingsStore.getInstance(context).isInitializeAdBlock()){
            return false;
        }

        if (!AdblockHelper.get().isInit()) {
            return false;
        }

        AdblockEngine engine = AdblockHelper.get().getProvider().getEngine();

        if (null == engine){
            return false;
        }

        return engine.isEnabled();
    }

    public static void clearWhitelist(){

        AdblockEngine engine = AdblockHelper.get().getProvider().getEngine();

        if (null == engine){
            return;
        }

        AdblockSettingsStorage storage = AdblockHelper.get().getStorage();
        AdblockSettings settings = storage.load();

        if (null == settings) {
            settings = AdblockSettingsStorage.getDefaultSettings(engine);
        }

        List<String> whitList = settings.getWhitelistedDomains();

        if (null == whitList) {
            return;
        }

        whitList.clear();
        settings.setWhitelistedDomains(whitList);
        storage.save(settings);
        // The engine is re-initialised with the now empty list, which drops every whitelisting
        // filter it was given from this list.
        engine.initWhitelistedDomains(whitList);
    }


    /**
     * Appends every non-empty entry without the duplicate check that addToWhitelist does. For
     * example, {"a.com", "", "a.com"} adds "a.com" twice and skips the blank. The array and its
     * elements must be non-null.
     */
    public static void addWhitelistedDomains(String[] domains) {

        AdblockEngine engine = AdblockHelper.get().getProvider().getEngine();

        if (null == engine){
            return;
        }

        AdblockSettingsStorage storage = AdblockHelper.get().getStorage();
        AdblockSettings settings = storage.load();

        if (null == settings) {
            settings = AdblockSettingsStorage.getDefaultSettings(engine);
        }

        List<String> whitList = settings.getWhitelistedDomains();

        if (null == whitList) {
            whitList = new LinkedList<>();
            settings.setWhitelistedDomains(whitList);
        }

        for (String domain: domains) {
            if (!domain.isEmpty()) {
                whitList.add(domain);
            }
        }

        settings.setWhitelistedDomains(whitList);
        storage.save(settings);

        // The engine is initialised with the whole stored list, including the domains passed in.
        engine.initWhitelistedDomains(whitList);
    }
}
