package app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import androidx.collection.LruCache;

import app.storage.file.DiskCache;
import app.storage.file.DiskCacheEditor;
import app.storage.file.LocalFileStream;
import app.storage.file.Optional;
import app.util.AppUtils;

import java.io.File;
import java.io.IOException;

/**
 * Two-level bitmap cache. The in-memory LRU holds an eighth of the heap, and the disk cache is
 * opened by a background task.
 */
public class BitmapCache {

    private static final int MEM_CACHE_DIVISOR = 8;
    private static final int BYTES_PER_KILOBYTES = 1024;
    private LruCache<String, Bitmap> memoryCache;
    private DiskCache diskCache;
    /**
     * Static, so each new instance replaces the context for all instances.
     */
    private static Context appContext;
    private final Object lock = new Object();
    private boolean initializing = true;

    /**
     * The constructor will instantiate the memory & disk caches
     *
     * @param context The current context
     */
    public BitmapCache(Context context) {
        appContext = context.getApplicationContext();
        // Sizes are counted in kilobytes. For example, a 256 MB heap gives 262144 KB and a cache
        // of 32768 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / BYTES_PER_KILOBYTES);
        final int cacheSize = maxMemory / MEM_CACHE_DIVISOR; // lruCache size

        // Instantiate the memory cache
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Must use the cache's unit, kilobytes. A 100x100 ARGB_8888 bitmap of 40000 bytes
                // counts as 39.
                return bitmap.getByteCount() / BYTES_PER_KILOBYTES;
            }
        };

        File cacheDir = null;
        // The external cache is preferred when mounted. getExternalCacheDir() can still yield
        // null, which falls back below.
        boolean externalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (externalStorageAvailable) {
            try {
                cacheDir = appContext.getExternalCacheDir();
            } catch (NullPointerException ex) {
                cacheDir = null;
            }
        }
        // Fall back to the internal cache directory
        if (cacheDir == null) {
            cacheDir = appContext.getCacheDir();
        }
        // Without any cache directory, the disk cache is opened with a null directory
        if (cacheDir != null) {
            cacheDir = new File(cacheDir, "bitmap");
        }

        // Open the disk cache off the main thread
        new DiskCacheOpenTask().execute(cacheDir);
    }

    /**
     * Remove a value from the memory cache
     *
     * @param key Raw key
     */
    private Bitmap removeFromMemoryCache(String key) {
        synchronized (memoryCache) {
            return memoryCache.remove(key);
        }
    }

    /**
     * Add a Bitmap object to the memory cache (this method bypasses the disk
     * cache)
     *
     * @param key Raw key
     * @param bitmap Bitmap object
     */
    public void addToMemoryCache(String key, Bitmap bitmap) {
        // Memory-cache methods lock on the cache object, a monitor separate from lock, which
        // guards the disk cache.
        synchronized (memoryCache) {
            // Remove a potential previous bitmap in the cache.
            memoryCache.remove(key);

            if (getBitmapFromMemoryCache(key) == null) {
                memoryCache.put(key, bitmap);
            }
        }
    }

    /**
     * Retrieve a value (or null) from the memory cache
     *
     * @param key Raw key
     * @return Bitmap object (or null)
     */
    public Bitmap getBitmapFromMemoryCache(String key) {
        synchronized (memoryCache) {
            return memoryCache.get(key);
        }
    }

    /**
     * Clear the memory cache
     */
    public void clearMemoryCache() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }

    /**
     * Add a bitmap to the memory and disk caches
     *
     * @param key Raw key
     * @param bitmap Bitmap object
     */
    public void addBitmapToCache(String key, Bitmap bitmap) {
        // Add to memory cache
        addToMemoryCache(key, bitmap);

        // Add to disk cache
        synchronized (lock) {
            if (diskCache != null) {

                if (diskCache.contains(key)) {
                    diskCache.remove(key);
                }

                final Optional<DiskCacheEditor> editor = diskCache.edit(key);
                if (editor.isPresent()) {
                    try {
                        // Disk copies are JPEG at quality 70, so transparency is lost and they
                        // differ from the memory copy.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, editor.get());
                        editor.get().commitOrAbort();
                    } catch (Exception e) {
                        String message = "addBitmapToCache - " + e;
                    } finally {
                        // Abort the edit unless it was committed
                        editor.get().abortUnlessCommitted();
                    }
                }
            }
        }
    }

    /**
     * Retrieve a value (or null) from the disk cache
     *
     * @param key Raw key
     * @return Bitmap object (or null)
     */
    public Bitmap getBitmapFromDiskCache(String key) {
        // Below 15 percent free memory the disk is not read, and the call is treated as a miss.
        if (AppUtils.getFreeMemoryPercent(appContext) < 15) {
            return null;
        }

        final Bitmap returnBitmap = null;
        synchronized (lock) {
            // Wait while disk cache is started from background thread
            while (initializing) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }

            if (diskCache != null) {
                final Optional<LocalFileStream> inputStream = diskCache.openSnapshot(key);
                if (inputStream.isPresent()) {
                    try {
                        return BitmapFactory.decodeFileDescriptor(inputStream.get().getFD());
                    } catch (IOException e) {
                        String message = "getBitmapFromDiskCache - " + e;
                    } finally {
                        if (inputStream.get() != null) {
                            try {
                                inputStream.get().close();
                            } catch (IOException e) {
                                // Ignore
                            }
                        }
                    }
                }
            }

            // Reached on a miss or a failed decode.
            return returnBitmap;
        }
    }

    /**
     * Remove a bitmap from the cache
     *
     * @param key Raw key
     */
    public void removeBitmap(String key) {
        removeFromMemoryCache(key);

        synchronized (lock) {
            if (diskCache != null) {
                if (diskCache.contains(key)) {
                    diskCache.remove(key);
                }
            }
        }
    }

    public void flushDiskCache() {
        if (diskCache != null) {
            diskCache.flush();
        }
    }

    /**
     * Sets diskCache and clears initializing under lock, then wakes every reader blocked in
     * getBitmapFromDiskCache.
     */
    class DiskCacheOpenTask extends AsyncTask<File, Void, Void> {

        protected Void openDiskCache(File... params) {
            synchronized (lock) {
                final File cacheDirectory = params[0];
                // The limit is 10 * 1024 * 1024 = 10485760. cacheDirectory may be null when no
                // cache directory was found.
                diskCache = new DiskCache(cacheDirectory, 10 * 1024 * 1024);
                initializing = false;
                lock.notifyAll();
            }

            return null;
        }

        @Override
        protected Void doInBackground(File... params) {
            return openDiskCache(params);
        }
    }
}
