package app.util;

import static org.junit.Assert.assertEquals;

import com.lorbevel.browser.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The size and time-left texts of the download rows, at the unit boundaries. */
@RunWith(RobolectricTestRunner.class)
public class SizeAndTimeTextTest {

    @After
    public void tearDown() {
        TestApp.reset();
    }

    @Test
    public void sizesSwitchUnitAtEachKibibyteStep() {
        assertEquals("0 B", AppUtils.formatFileSize(0));
        assertEquals("1023 B", AppUtils.formatFileSize(1023));
        assertEquals("1.0 KB", AppUtils.formatFileSize(1024));
        assertEquals("1.5 KB", AppUtils.formatFileSize(1536));
        assertEquals("1.0 MB", AppUtils.formatFileSize(1024 * 1024));
        assertEquals("2.5 GB", AppUtils.formatFileSize(2684354560L));
    }

    @Test
    public void timeLeftSwitchesToMinutesAndHoursAtTheirBoundaries() {
        assertEquals("1 sec", AppUtils.formatDuration(1));
        assertEquals("59 sec", AppUtils.formatDuration(59));
        assertEquals("1 min 0 sec", AppUtils.formatDuration(60));
        assertEquals("59 min 59 sec", AppUtils.formatDuration(3599));
        assertEquals("1 h 2 min", AppUtils.formatDuration(3725));
    }
}
