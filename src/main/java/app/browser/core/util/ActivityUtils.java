package app.browser.core.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lorbevel.browser.app.BrowserApplication;

/**
 * Activity lifecycle helpers for BrowserApplication.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** Lifecycle callbacks that do nothing; a subclass overrides the ones it needs. */
    public abstract static class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** Nothing in the app holds a destroyed activity that needs releasing here. */
    public static void handleActivityDestroyed(Activity activity, BrowserApplication application) {
    }
}
