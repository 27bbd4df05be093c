package app.cache;

import android.app.Application;

public final class TabManagerMembersInjector implements d.a_2 {

	private final d.b.a_2<c.f.a.b_2> busProvider;
	private final d.b.a_2<Application> applicationProvider;

	public TabManagerMembersInjector(d.b.a_2<c.f.a.b_2> busProvider,
                                     d.b.a_2<Application> applicationProvider) {
		this.busProvider = busProvider;
		this.applicationProvider = applicationProvider;
	}

	@Override
	public void a(Object instance) {
		CacheStore tabManager = (CacheStore) instance;
		// A null instance is rejected before either provider is read.
		if (tabManager == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		busProvider.get();
		tabManager.application = applicationProvider.get();
	}

}
