/*
 * Fills a BrowserTab's injected field from Dagger providers. Only the dialog manager is stored, in
 * linkActionHandler, and it is fetched anew on each injection.
 */
package com.lorbevel.browser.view;

import app.eventbus.BusEvent;
import com.lorbevel.browser.activity.dialog.DialogManager;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Gives each BrowserTab the DialogManager that shows its link and image menus.
 */
public final class BrowserTabMembersInjector implements MembersInjector<BrowserTab> {

    private final Provider<BusEvent> busProvider;
    private final Provider<DialogManager> dialogManagerProvider;

    public BrowserTabMembersInjector(Provider<BusEvent> busProvider, Provider<DialogManager> dialogManagerProvider) {
        this.busProvider = busProvider;
        this.dialogManagerProvider = dialogManagerProvider;
    }

    @Override
    public void injectMembers(BrowserTab instance) {
        // Injecting into null fails at once, before either provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        busProvider.get();
        // Whether tabs share one DialogManager depends on how its provider is scoped, since get()
        // is called on each injection.
        instance.linkActionHandler = dialogManagerProvider.get();
    }
}
