/*
 * Caches tab thumbnails by integer key in a BitmapCache with memory and disk levels, and shows
 * them in ImageViews. Writes, removals and flushes run on a background executor. Display checks
 * the memory cache on the calling thread and otherwise starts an AsyncTask that reads the disk
 * cache and applies the result on the main thread. A per-view key map lets a late disk result land
 * only on a view still asking for that key.
 */
package com.lorbevel.browser.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import app.cache.BitmapCache;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TabThumbnailLoader {


    private BitmapCache cache;
    private static TabThumbnailLoader instance;
    /**
     * Core size 0 with an unbounded queue means a worker is added only when none exists, so tasks
     * run one at a time in submission order on a thread that ends after 60 idle seconds.
     */
    private ThreadPoolExecutor executor;
    // Latest key requested for each view, touched only on the main thread.
    private final WeakHashMap<ImageView, Integer> viewKeys = new WeakHashMap<ImageView, Integer>();

    private TabThumbnailLoader(Context context, boolean useCache) {
        executor = new ThreadPoolExecutor(0, 2, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        if (useCache) {
            cache = new BitmapCache(context);
        }
    }

    public void flushDiskCache() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (cache != null) {
                    cache.flushDiskCache();
                }
            }
        });
    }

    /**
     * Clears only the memory level; the disk cache remains.
     */
    public void close() {
        if (cache != null)
            cache.clearMemoryCache();
    }


    /**
     * The shared instance is always built with the cache on, and displayBitmap uses the cache
     * without a null check.
     */
    public static TabThumbnailLoader getInstance(Context context) {
        if (null == instance) {
            instance = new TabThumbnailLoader(context, true);
        }
        return instance;
    }


    public void putBitmap(int bitmapKey, final Bitmap bitmap) {
        final String keyString = String.valueOf(bitmapKey);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (cache != null) {
                    // Add final bitmap to caches
                    cache.addBitmapToCache(keyString, bitmap);
                }
            }
        });

    }

    public void displayBitmap(int bitmapKey, ImageView imageView) {
        String key = String.valueOf(bitmapKey);
        // Recorded before any lookup, so a pending load started earlier for this view no longer
        // matches it.
        viewKeys.put(imageView, bitmapKey);
        final Bitmap bitmap = cache.getBitmapFromMemoryCache(key);
        if (null != bitmap) {
            imageView.setImageBitmap(bitmap);
        } else {
            // Not found in memory cache, check disk cache
            BitmapLoadTask task = new BitmapLoadTask(bitmapKey, new ImageViewTarget(imageView) {

            });
            task.executeOnExecutor(executor);
        }
    }

    public void removeBitmap(int bitmapKey) {
        final String keyString = String.valueOf(bitmapKey);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (cache != null) {
                    cache.removeBitmap(keyString);
                }
            }
        });
    }

    private class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private int bitmapKey;
        private ImageViewTarget target;
        public BitmapLoadTask(int bitmapKey, ImageViewTarget imageViewTarget) {
            this.bitmapKey = bitmapKey;
            this.target = imageViewTarget;

        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Runs on the executor thread, so the disk read stays off the main thread.
            return (null == cache) ? null : cache.getBitmapFromDiskCache(Integer.toString(bitmapKey));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (null != bitmap) {
                // A view asked for key 5, then 9: when the read for 5 finishes, the map holds 9,
                // so the view keeps its image and only the memory cache gets bitmap 5.
                if (target.imageRef.get() != null
                        && Integer.valueOf(bitmapKey).equals(viewKeys.get(target.imageRef.get()))) {
                    target.imageRef.get().setImageBitmap(bitmap);
                }
                if (null != cache) {
                    // Add final bitmap to memory cache
                    cache.addToMemoryCache(Integer.toString(bitmapKey), bitmap);
                }
            }
        }

    }

    /**
     * Holds the view weakly so a pending load does not keep a discarded view alive; being
     * abstract, it is used through the empty anonymous subclass in displayBitmap.
     */
    abstract class ImageViewTarget {
        protected WeakReference<ImageView> imageRef;

        public ImageViewTarget(ImageView view) {
            imageRef = new WeakReference<ImageView>(view);
        }
    }
}
