package app.analytics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.google.android.gms.analytics.Tracker;
import com.lorbevel.browser.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 74: the started application holds the app tracker built from its xml configuration, one for all requests. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackersTest {

    @After
    public void tearDown() {
        TestApp.reset();
    }

    @Test
    public void theStartedAppHoldsOneTrackerBuiltFromItsConfiguration() {
        Tracker tracker = AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.AnalyticsTarget.APP);

        assertNotNull(tracker);
        assertSame(tracker, AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.AnalyticsTarget.APP));
    }
}
