package app.eventbus;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app's event bus, handed out by the injection component. Objects register on the main
 * thread, which the enforcer checks.
 */
public class BusEvent {

	private final Set<Object> subscribers = new CopyOnWriteArraySet<>();
	private final MainThreadEnforcer enforcer;

	public BusEvent() {
		this(MainThreadEnforcer.MAIN_THREAD_ENFORCER);
	}

	public BusEvent(MainThreadEnforcer enforcer) {
		this.enforcer = enforcer;
	}

	public void register(Object subscriber) {
		enforcer.enforce(this);
		subscribers.add(subscriber);
	}

	public void unregister(Object subscriber) {
		enforcer.enforce(this);
		subscribers.remove(subscriber);
	}
}
