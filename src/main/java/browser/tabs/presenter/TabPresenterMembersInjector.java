/*
 * Dagger members injector for TabPresenter: it throws NullPointerException for a null target, then
 * asks its BusEvent factory for an instance on each call.
 */
package browser.tabs.presenter;

import dagger.internal.Factory;

import app.eventbus.BusEvent;

import dagger.MembersInjector;

public final class TabPresenterMembersInjector implements MembersInjector<TabPresenter> {
    private final Factory<BusEvent> presenterProvider;

	public TabPresenterMembersInjector (Factory<BusEvent> presenterProvider) {

        this.presenterProvider = presenterProvider;
	}


    @Override
    public void injectMembers(TabPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        presenterProvider.get();
    }
}
