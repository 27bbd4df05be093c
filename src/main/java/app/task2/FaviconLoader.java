/*
 * Loads a bookmark's favicon on an AsyncTask background thread and shows it in an ImageView.
 * doInBackground first decodes a PNG cached in the app cache directory under a name made from the
 * host's hash. If there is no cached file, it downloads /favicon.ico from the page's origin, then
 * falls back to the favicon service in serviceUrl, saving any decoded image to that cache file. A
 * found icon is also posted as PNG bytes to the EventBus handler. onPostExecute lets PoolExecutor
 * start a queued task, shows the result only if the view's tag still matches this bookmark, and
 * stores PNG bytes on the bookmark.
 */
package app.task2;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.ImageView;

import app.task.ThreadManager;
import app.util.AppUtils;
import app.util2.EventBus;

import com.lorbevel.browser.beans.BookmarkHistoryBaseBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class FaviconLoader extends AsyncTask<Void, Void, Bitmap> {

    private static final String TAG = FaviconLoader.class.getSimpleName();

    /** Favicon service the loader falls back to; the page URL is appended. */
    static String serviceUrl = "https://www.google.com/s2/favicons?domain_url=";

    /**
     * Held weakly so a pending load does not keep a discarded view reachable; onPostExecute skips
     * display once the reference has been cleared.
     */
    private final WeakReference<ImageView> imageViewRef;
    private final BookmarkHistoryBaseBean bookmark;
    private final String url;
    private final Bitmap defaultBitmap;
    private final Application appContext;

    public FaviconLoader(ImageView _imageView, BookmarkHistoryBaseBean _bookmark, Bitmap _defaultBitmap, Application _appContext) {
        // Tagging the view with the URL hash lets onPostExecute detect that a recycled view has
        // since been given another bookmark, because its tag will then differ.
        _imageView.setTag(_bookmark.getUrl().hashCode());

        imageViewRef = new WeakReference<>(_imageView);

        bookmark = _bookmark;
        url = bookmark.getUrl();
        defaultBitmap = _defaultBitmap;
        appContext = _appContext;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap;

        // A null URL, or one that parses without a host or scheme (such as a bare "example"), gets
        // the default bitmap with no network access.
        if (url == null) {
            bitmap = defaultBitmap;
        } else {
            File cacheDir = appContext.getCacheDir();
            Uri uri = Uri.parse(url);
            if (uri.getHost() == null || uri.getScheme() == null) {
                bitmap = defaultBitmap;
            } else {
                // Cache files are keyed by host only, so every page on one host shares one icon
                // file, named from the host's hashCode plus ".png".
                String filename = String.valueOf(uri.getHost().hashCode());
                File file = new File(cacheDir, AppUtils.concatStrings(filename, ".png"));

                String favicon = uri.getScheme() + "://" + uri.getAuthority() + "/favicon.ico";
                if ("file://".startsWith(uri.getScheme())) {
                    bitmap = defaultBitmap;
                } else {

                    // Only a missing cache file triggers a download; an existing one is decoded
                    // instead, and if that decode yields null the service fallback below still
                    // runs.
                    if (!file.exists()) {
                        HttpURLConnection connection = null;
                        InputStream input = null;
                        FileOutputStream fos = null;
                        bitmap = null;
                        // Any exception is swallowed, leaving bitmap as it was when the failure
                        // happened, usually null, which sends control to the service fallback.
                        try {
                            connection = (HttpURLConnection) new URL(favicon).openConnection();
                            connection.setDoInput(true);
                            // Connect and read timeouts are one second each, so a slow host fails
                            // quickly and falls through to the service lookup.
                            connection.setConnectTimeout(1000);
                            connection.setReadTimeout(1000);
                            connection.connect();

                            input = connection.getInputStream();
                            if (input != null) {
                                bitmap = BitmapFactory.decodeStream(input);
                            } else {
                                bitmap = null;
                            }

                            // Only a decoded image is written to the cache; PNG keeps it lossless.
                            if (bitmap != null) {
                                fos = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.flush();
                            }
                        } catch (Exception e) {
                        } finally {
                            AppUtils.closeQuietly(input);
                            AppUtils.closeQuietly(fos);
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                    } else {
                        bitmap = BitmapFactory.decodeFile(file.getPath());
                    }

                    // Fall back to the favicon service
                    if (bitmap == null) {
                        // Reached when neither the cache file nor the origin gave an image. The
                        // whole page URL is appended to serviceUrl, and any decoded result
                        // overwrites the cache file.
                        HttpURLConnection connection = null;
                        InputStream input = null;
                        FileOutputStream fos = null;
                        try {
                            favicon = serviceUrl + uri.toString();
                            connection = (HttpURLConnection) new URL(favicon).openConnection();
                            connection.setDoInput(true);
                            connection.setConnectTimeout(1000);
                            connection.setReadTimeout(1000);
                            connection.connect();
                            input = connection.getInputStream();
                            if (input != null) {
                                bitmap = BitmapFactory.decodeStream(input);
                            }

                            if (bitmap != null) {
                                fos = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.flush();
                            }
                        } catch (Exception e) {
                        } finally {
                            AppUtils.closeQuietly(input);
                            AppUtils.closeQuietly(fos);
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                    }


                    // A failed lookup returns defaultBitmap without notifying anyone. A found icon
                    // is sent to the EventBus handler as message code 50, carrying the URL and PNG
                    // bytes.
                    if (bitmap == null) {
                        bitmap = defaultBitmap;
                    } else {
                        //create payload
                        EventBus.Payload payload = new EventBus.Payload();
                        payload.setUrl(url);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG ignores the quality argument, so 0 here still yields lossless bytes.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                        payload.setData(stream.toByteArray());

                        Message message = EventBus.getInstance().getHandler().obtainMessage(50, payload);
                        EventBus.getInstance().getHandler().sendMessage(message);
                    }
                }
            }
        }


        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        // Runs on the main thread after each load and gives PoolExecutor a chance to submit a task
        // it kept after a rejection.
        PoolExecutor.getInstance().executeNext();
        Bitmap newBitmap = AppUtils.ensureBitmap(bitmap);

        final ImageView imageView = imageViewRef.get();
        if (imageView != null) {
            // Only show the bitmap if the view still belongs to this bookmark
            if (imageView.getTag().equals(bookmark.getUrl().hashCode())) {
                // Posts BitmapDisplayTask with zero delay through the handler from ThreadManager,
                // so the image is set when that handler runs the task.
                ThreadManager.getInstance().createMainHandler().postDelayed(new BitmapDisplayTask(this, imageView, newBitmap), 0L);
            }
        }

        // The bookmark keeps PNG bytes of the displayed bitmap even when the view no longer
        // matched and nothing was shown.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        newBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] bitmapbytes = stream.toByteArray();
        bookmark.setBitmap(bitmapbytes);
    }
}
