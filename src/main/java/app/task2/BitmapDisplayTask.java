/*
 * A Runnable that puts a given bitmap on a given ImageView when it runs; FaviconLoader posts it
 * through a handler to show a loaded icon.
 */
package app.task2;

import android.graphics.Bitmap;
import android.widget.ImageView;

class BitmapDisplayTask implements Runnable {

    final ImageView imageView;
    final Bitmap bitmap;

    BitmapDisplayTask(FaviconLoader faviconLoader, ImageView imageView, Bitmap _bitmap) {
        this.imageView = imageView;
        bitmap = _bitmap;
    }

    @Override
    public void run() {
        imageView.setImageBitmap(bitmap);
    }
}
