/*
 * Dagger members injector for CacheStore, the tab manager. It sets the application field from its
 * provider and also calls the bus provider without keeping the result.
 */
package app.cache;

import dagger.internal.Factory;
import dagger.MembersInjector;
import app.eventbus.BusEvent;

import android.app.Application;

public final class TabManagerMembersInjector implements MembersInjector {

	private final Factory<BusEvent> busProvider;
	private final Factory<Application> applicationProvider;

	public TabManagerMembersInjector(Factory<BusEvent> busProvider,
                                     Factory<Application> applicationProvider) {
		this.busProvider = busProvider;
		this.applicationProvider = applicationProvider;
	}

	@Override
	public void injectMembers(Object instance) {
		CacheStore tabManager = (CacheStore) instance;
		// A cast of null succeeds, so this check is what rejects a null instance.
		if (tabManager == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		busProvider.get();
		tabManager.application = applicationProvider.get();
	}

}
