/*
 * Dagger members injector for BrowserMainActivity that holds one provider for the event bus and
 * one for the dialog manager. injectMembers casts its argument, so any other type raises
 * ClassCastException. A null reference raises NullPointerException with a message.
 */
package com.lorbevel.browser.activity;

import app.eventbus.BusEvent;
import com.lorbevel.browser.activity.dialog.DialogManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class BrowserMainActivityMembersInjector implements MembersInjector {

    private final Provider<BusEvent> busProvider;
    private final Provider<DialogManager> dialogManagerProvider;

    public BrowserMainActivityMembersInjector(Provider<BusEvent> antiTheftEventBusProvider, Provider<DialogManager> alertDialogMessageBuilderProvider) {
        this.busProvider = antiTheftEventBusProvider;
        this.dialogManagerProvider = alertDialogMessageBuilderProvider;
    }

    @Override
    public void injectMembers(Object instance) {
        BrowserMainActivity instance2 = (BrowserMainActivity) instance;
        if (instance2 != null) {
            // Each call obtains one value from each provider.
            BusEvent busEvent = this.busProvider.get();
            DialogManager dialogManager = this.dialogManagerProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
