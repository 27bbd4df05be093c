/*
 * A Dagger members injector that sets PrivateTabFragment.tabEventBus from a BusEvent factory; the
 * fragment's constructor triggers it through the app component.
 */
package com.lorbevel.browser.activity.tabmanager;

import dagger.internal.Factory;
import dagger.MembersInjector;

import app.eventbus.BusEvent;

public final class PrivateTabFragmentInjector implements MembersInjector {
    private final Factory<BusEvent> tabEventBusProvider;

    public PrivateTabFragmentInjector(Factory<BusEvent> tabEventBusProvider) {
        this.tabEventBusProvider = tabEventBusProvider;
    }

    @Override
    public void injectMembers(Object object) {
        PrivateTabFragment instance = (PrivateTabFragment) object;
        // The cast accepts null, so this check rejects a null argument before the field is
        // written.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.tabEventBus = tabEventBusProvider.get();
    }
}
