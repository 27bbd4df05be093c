/*
 * Responds to memory pressure by clearing Glide's memory cache, closing the tab thumbnail loader
 * and resuming up to two tab presenters. onLowMemory always clears. onTrimMemory clears only for
 * high trim levels. The helper keeps the Context from its first use.
 */
package browser.startup;

import android.content.Context;

import browser.tabs.presenter.TabPresenter;
import com.bumptech.glide.Glide;

public class AppStartupHelper {

    private String TAG = AppStartupHelper.class.getSimpleName();
    private Context context;
    private static AppStartupHelper instance = null;

    /**
     * Synchronized lazy singleton; once the instance exists, the context passed on later calls is
     * ignored.
     */
    public static synchronized AppStartupHelper getInstance(Context context) {

        if(instance == null) {
            instance = new AppStartupHelper(context);
        }
        return instance;
    }

    public AppStartupHelper(Context context) {
        this.context = context;

    }

    public void onLowMemory(TabPresenter pre1, TabPresenter pre2) {
        clearCaches(pre1, pre2);
    }

    /**
     * Example: level 80 clears the caches, while level 60 or below leaves them alone.
     */
    public void onTrimMemory(int level, TabPresenter pre1, TabPresenter pre2) {

        // Only levels above TRIM_MEMORY_MODERATE clear the caches.
        if (level > 60) {
            clearCaches(pre1, pre2);
        }

    }

    private void clearCaches(TabPresenter pre1, TabPresenter pre2) {
        // Glide requires clearMemory to run on the main thread, so these callbacks must arrive
        // there.
        Glide.get(context).clearMemory();
        // Closes the TabThumbnailLoader with the application context, then calls onResume on each
        // non-null presenter.
        com.lorbevel.browser.controller.TabThumbnailLoader.getInstance(context.getApplicationContext()).close();
        if(pre1 != null) {
            pre1.onResume();
        }
        if(pre2 != null) {
            pre2.onResume();
        }

    }
}
