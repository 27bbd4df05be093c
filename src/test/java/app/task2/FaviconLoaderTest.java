/*
 * Robolectric test of FaviconLoader against a local MockWebServer. The first load of a bookmark
 * row fetches /favicon.ico, shows it in the ImageView, writes it to cacheDir/(host hash).png and
 * stores it on the bean. A second load with a fresh bean for the same URL shows the same icon
 * without a new request. The load helper runs the loader on PoolExecutor and pumps the main looper
 * until the view has a drawable.
 */
package app.task2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.beans.BookMarkBean;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A row's favicon comes from the site's /favicon.ico and is cached on disk. */
@RunWith(RobolectricTestRunner.class)
public class FaviconLoaderTest {

    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
        // The service fallback goes to the same local server.
        FaviconLoader.serviceUrl = server.url("/service?domain_url=").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Resets the app's shared state so the next test starts clean.
        TestApp.reset();
    }

    @Test
    public void siteIconIsFetchedOnceThenReadFromTheCache() throws Exception {
        // A solid red 16x16 image, so the centre pixel at (8, 8) identifies it after the lossless
        // PNG round trip.
        Bitmap red = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A dispatcher of its own: the default queue dispatcher answers /favicon.ico with 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every other path, including the service fallback, gets a 404.
                return "/favicon.ico".equals(request.getPath())
                        ? new MockResponse().setBody(new Buffer().write(png.toByteArray()))
                        : new MockResponse().setResponseCode(404);
            }
        });
        // A separate fallback bitmap lets assertNotSame tell the fetched icon apart from it.
        Bitmap fallback = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        String url = server.url("/page.html").toString();

        BookMarkBean bookmark = new BookMarkBean(url, "Page");
        ImageView first = load(bookmark, fallback);
        // The first request made is for the site's own icon.
        assertEquals("/favicon.ico", server.takeRequest().getPath());
        Bitmap shown = ((BitmapDrawable) first.getDrawable()).getBitmap();
        assertNotSame(fallback, shown);
        assertEquals(Color.RED, shown.getPixel(8, 8));
        // Same naming as FaviconSaver: the hash code of the host, then ".png".
        File cached = new File(app.getCacheDir(), String.valueOf(server.getHostName().hashCode()) + ".png");
        assertTrue(cached.exists());
        assertNotNull(bookmark.getBitmap());

        // A new bean carries no bitmap, so this icon has to come from the disk file.
        ImageView second = load(new BookMarkBean(url, "Page"), fallback);
        assertEquals(Color.RED, ((BitmapDrawable) second.getDrawable()).getBitmap().getPixel(8, 8));
        // A total of one request shows that the second load did not use the network.
        assertEquals(1, server.getRequestCount());
    }

    private ImageView load(BookMarkBean bookmark, Bitmap fallback) throws InterruptedException {
        ImageView view = new ImageView(app);
        new FaviconLoader(view, bookmark, fallback, app).executeOnExecutor(PoolExecutor.getInstance());
        // Up to 200 rounds of 20 ms, about four seconds. Each round idles the main looper so that
        // the loader's posted result is delivered.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the view still has no drawable when the wait runs out.
        assertNotNull(view.getDrawable());
        return view;
    }
}
