/*
 * Checks that the current thread's looper is the main looper, and throws IllegalStateException
 * naming the event and that looper if not. MAIN_THREAD_ENFORCER is the ready-made implementation.
 */
package app.eventbus;

import android.os.Looper;

public interface MainThreadEnforcer {
	

	MainThreadEnforcer MAIN_THREAD_ENFORCER = new MainThreadEnforcer() {
		@Override
		public void enforce(final BusEvent event) {
			Looper looper = Looper.myLooper();
			if (looper != Looper.getMainLooper())
				throw new IllegalStateException("Event bus " + event + " accessed from non-main thread " + Looper.myLooper());
		}
	};
	

	void enforce(BusEvent event);
}
