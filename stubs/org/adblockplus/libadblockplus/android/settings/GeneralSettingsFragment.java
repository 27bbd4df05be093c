/*
 * Builds its view in code from the settings loaded on attach: a switch that reloads the stored
 * settings, sets the flag, mirrors it to a live engine and saves, and a row that passes clicks to
 * the host's listener.
 */
package org.adblockplus.libadblockplus.android.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import org.adblockplus.libadblockplus.android.AdblockEngine;

/**
 * Stand-in for the library's general ad-block settings page: an on/off switch and a row that
 * opens the whitelisted domains.
 */
public class GeneralSettingsFragment extends BaseSettingsFragment<GeneralSettingsFragment.Listener> {

    public interface Listener extends BaseSettingsFragment.Listener {
        void onWhitelistedDomainsClicked(GeneralSettingsFragment fragment);
    }

    public static GeneralSettingsFragment newInstance() {
        return new GeneralSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        Switch enabled = new Switch(getContext());
        enabled.setText("Block ads");
        enabled.setChecked(settings.isAdblockEnabled());
        enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                loadSettings();
                settings.setAdblockEnabled(checked);
                AdblockEngine engine = provider.getAdblockEngineProvider().getEngine();
                if (engine != null) {
                    engine.setEnabled(checked);
                }
                saveSettings();
            }
        });
        root.addView(enabled);

        TextView whitelisted = new TextView(getContext());
        whitelisted.setText("Whitelisted domains");
        whitelisted.setPadding(0, padding, 0, padding);
        whitelisted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWhitelistedDomainsClicked(GeneralSettingsFragment.this);
            }
        });
        root.addView(whitelisted);
        return root;
    }
}
