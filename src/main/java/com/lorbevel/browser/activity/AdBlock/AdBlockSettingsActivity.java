/*
 * Hosts the ad-block settings screen. onCreate retains the shared engine provider and onDestroy
 * releases it, so the two calls stay paired over the activity's life. The general settings
 * fragment is shown first, and it reaches storage and the engine provider back through the
 * Provider methods below. A tap on the whitelisted-domains entry swaps in the domain list fragment
 * on the back stack, so Back returns to the general page.
 */
package com.lorbevel.browser.activity.AdBlock;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import org.adblockplus.libadblockplus.android.AdblockEngineProvider;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.adblockplus.libadblockplus.android.settings.AdblockSettings;
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage;
import org.adblockplus.libadblockplus.android.settings.BaseSettingsFragment;
import org.adblockplus.libadblockplus.android.settings.GeneralSettingsFragment;
import org.adblockplus.libadblockplus.android.settings.WhitelistedDomainsSettingsFragment;

/**
 * This is the AdBlock Plus Settings screen
 */
public class AdBlockSettingsActivity extends AppCompatActivity implements
    BaseSettingsFragment.Provider,
    GeneralSettingsFragment.Listener,
    WhitelistedDomainsSettingsFragment.Listener
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The provider is retained before super.onCreate, which can recreate saved fragments that
        // ask for the provider.
        AdblockHelper.get().getProvider().retain(true);


        super.onCreate(savedInstanceState);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, GeneralSettingsFragment.newInstance(), null);
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the retain in onCreate; the provider is released once per activity instance.
        AdblockHelper.get().getProvider().release();
    }

    @Override
    public AdblockSettingsStorage getAdblockSettingsStorage()
    {
        return AdblockHelper.get().getStorage();
    }

    @Override
    public AdblockEngineProvider getAdblockEngineProvider()
    {
        return AdblockHelper.get().getProvider();
    }

    @Override
    public boolean isValidDomain(WhitelistedDomainsSettingsFragment f, String url, AdblockSettings settings) {
        // Any non-empty string passes, such as "abc"; only null or "" is rejected, and the URL's
        // format is not checked.
        return (url != null) && (url.length() > 0);
    }

    @Override
    public void onWhitelistedDomainsClicked(GeneralSettingsFragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.content,WhitelistedDomainsSettingsFragment.newInstance(),null);
        // Adding to the back stack lets Back pop this fragment and bring the general settings page
        // back.
        ft.addToBackStack(WhitelistedDomainsSettingsFragment.class.getSimpleName());
        ft.commit();
    }

    @Override
    public void onLoadStarted()
    {
    }

    @Override
    public void onLoadFinished()
    {
    }


    @Override
    public void onAdblockSettingsChanged(BaseSettingsFragment homeFragment)
    {
        AdblockSettings settings = homeFragment.getSettings();
        settings.toString();
    }
}
