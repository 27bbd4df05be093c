package di.core;

import android.app.Activity;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.app.DaggerAppComponent;

/**
 * Hands activities to the application's injection component.
 */
public final class ComponentHolder {

    private static final ComponentHolder INSTANCE = new ComponentHolder();

    private ComponentHolder() {
    }

    public static ComponentHolder getInstance() {
        return INSTANCE;
    }

    /** Injects the activity's fields when the component has an injector for its type. */
    public void inject(Activity activity) {
        DaggerAppComponent component = (DaggerAppComponent) BrowserApplication.getAppComponent();
        if (component != null && activity instanceof BrowserMainActivity) {
            component.injectMainActivity((BrowserMainActivity) activity);
        }
    }

    public void attach(Activity activity) {
        inject(activity);
    }
}
