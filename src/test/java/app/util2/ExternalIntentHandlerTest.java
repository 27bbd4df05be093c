package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 24: intent: and market: links are handed to another app, or to the store when none takes them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // BrowserApplication is not in the build yet
public class ExternalIntentHandlerTest {

    @Test
    public void intentLinkStartsTheAppThatTakesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(maps, filter);

        boolean handled = new ExternalIntentHandler(activity)
                .handleUrl(null, "intent:0,0#Intent;scheme=geo;action=android.intent.action.VIEW;end", 1);

        // startActivityIfNeeded goes straight to the activity manager, so only its answer is seen.
        assertTrue(handled);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unresolvableIntentWithPackageOpensTheStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        boolean handled = new ExternalIntentHandler(activity)
                .handleUrl(null, "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end", 1);

        assertTrue(handled);
        assertEquals("market://details?id=com.example.scanner",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void webLinksAndDisabledHandlingStayInTheBrowser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExternalIntentHandler handler = new ExternalIntentHandler(activity);

        assertFalse(handler.handleUrl(null, "https://example.com/", 1));
        assertFalse(handler.handleUrl(null, "market://details?id=com.example", 0));
    }
}
