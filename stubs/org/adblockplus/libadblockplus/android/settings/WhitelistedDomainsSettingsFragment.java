/*
 * Builds its view in code from the settings loaded on attach: an entry field, an Add button and
 * the current domains. Add trims the text and lets the host's listener accept it; an accepted
 * domain is added once to the settings, passed to a live engine, saved, and then the list is
 * redrawn.
 */
package org.adblockplus.libadblockplus.android.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.adblockplus.libadblockplus.android.AdblockEngine;

import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for the library's whitelisted-domains page: the stored domains, a field and an Add
 * button; the host decides which entries are valid domains.
 */
public class WhitelistedDomainsSettingsFragment
        extends BaseSettingsFragment<WhitelistedDomainsSettingsFragment.Listener> {

    public interface Listener extends BaseSettingsFragment.Listener {
        boolean isValidDomain(WhitelistedDomainsSettingsFragment fragment, String domain, AdblockSettings settings);
    }

    private LinearLayout domainList;

    public static WhitelistedDomainsSettingsFragment newInstance() {
        return new WhitelistedDomainsSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        final EditText domain = new EditText(getContext());
        domain.setHint("example.com");
        root.addView(domain);
        Button add = new Button(getContext());
        add.setText("Add");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = domain.getText().toString().trim();
                if (listener.isValidDomain(WhitelistedDomainsSettingsFragment.this, text, settings)) {
                    addDomain(text);
                    domain.setText("");
                }
            }
        });
        root.addView(add);

        domainList = new LinearLayout(getContext());
        domainList.setOrientation(LinearLayout.VERTICAL);
        root.addView(domainList);
        showDomains();
        return root;
    }

    private void addDomain(String domain) {
        List<String> domains = settings.getWhitelistedDomains();
        if (domains == null) {
            domains = new LinkedList<>();
        }
        if (!domains.contains(domain)) {
            domains.add(domain);
        }
        settings.setWhitelistedDomains(domains);
        AdblockEngine engine = provider.getAdblockEngineProvider().getEngine();
        if (engine != null) {
            engine.addDomainWhitelistingFilter(domain);
        }
        saveSettings();
        showDomains();
    }

    private void showDomains() {
        domainList.removeAllViews();
        if (settings.getWhitelistedDomains() == null) {
            return;
        }
        for (String domain : settings.getWhitelistedDomains()) {
            TextView row = new TextView(getContext());
            row.setText(domain);
            domainList.addView(row);
        }
    }
}
