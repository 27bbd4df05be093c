/*
 * Robolectric tests that call ExternalIntentHandler.handleUrl with an intent: URL and with a
 * market: URL, and check only the boolean it returns; TestApp.reset runs after each test.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorbevel.browser.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Special links' other branches (the store fallback is in PageEventsTest): an app that takes the link, handling turned off. */
@RunWith(RobolectricTestRunner.class)
public class ExternalIntentHandlerTest {

    @After
    public void tearDown() {
        TestApp.reset();
    }

    @Test
    public void intentLinkStartsTheAppThatTakesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Main");
        // The registered filter takes a VIEW intent in the BROWSABLE and DEFAULT categories with
        // the geo scheme. The intent parsed from the intent: URL has to match it for the package
        // manager to resolve an activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(maps, filter);

        // The intent: URL carries its scheme and action in the fragment between '#Intent;' and
        // 'end'. Here they are geo and VIEW, which match the filter above.
        boolean handled = new ExternalIntentHandler(activity)
                .handleUrl(null, "intent:0,0#Intent;scheme=geo;action=android.intent.action.VIEW;end", 1);

        // startActivityIfNeeded goes straight to the activity manager, so only its answer is seen.
        assertTrue(handled);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void disabledHandlingLeavesStoreLinksToTheBrowser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // No activity is registered here and the third argument is 0. A false answer means the
        // caller loads the market: URL itself.
        assertFalse(new ExternalIntentHandler(activity).handleUrl(null, "market://details?id=com.example", 0));
    }
}
