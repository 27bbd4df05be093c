/*
 * Process-wide relay that forwards pause, resume and destroy notifications to one registered
 * VersionCallback. Each notify method casts that listener to QuickAccessPagerAdapter, so the
 * registered object must be one. Pause calls onSecondReady, resume calls revalidateApp and destroy
 * calls onFirstReady. Each does nothing while no listener is set.
 */
package browser.permission;

import com.lorbevel.browser.activity.QuickAccess.QuickAccessPagerAdapter;

public class ActivityLifecycleNotifier {

    private static ActivityLifecycleNotifier instance = null;
    private VersionCallback listener;

    public static ActivityLifecycleNotifier getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleNotifier();
        }
        return instance;
    }

    public void setListener(VersionCallback listener) {
        this.listener = listener;
    }

    public void notifyPause() {
        if (listener != null) {
            ((QuickAccessPagerAdapter) listener).onSecondReady();
        }
    }

    public void notifyResume() {
        if (listener != null) {
            ((QuickAccessPagerAdapter) listener).revalidateApp();
        }
    }

    public void notifyDestroy() {
        if (listener != null) {
            ((QuickAccessPagerAdapter) listener).onFirstReady();
        }
    }
}
