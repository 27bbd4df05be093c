package com.dorvero.android.ads.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dorvero.android.ads.util.Utility;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Stand-in for the ad SDK's missing image loader (not served by any registry): downloads every
 * requested image off the UI thread, scaled to its size, puts it into its view and reports done,
 * or an error when any image failed.
 */
public class ImageLoader extends AsyncTask<Void, Void, Boolean> {
    private final List<NativeImageDownload> requests;
    private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private NativeImageDownloadListener listener;

    public ImageLoader(HashSet<NativeImageDownload> requests) {
        this.requests = new ArrayList<NativeImageDownload>(requests);
    }

    public void setNativeImageDownloadListener(NativeImageDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        boolean ok = true;
        for (NativeImageDownload request : requests) {
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                InputStream in = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                if (bitmap != null && request.widthDp > 0 && request.heightDp > 0)
                    bitmap = Bitmap.createScaledBitmap(bitmap, Utility.convertDpToPixel(request.widthDp),
                            Utility.convertDpToPixel(request.heightDp), true);
            } catch (Exception e) {
                Utility.showErrorLog("vmax", "Image download failed: " + request.url);
            }
            ok &= bitmap != null;
            bitmaps.add(bitmap);
        }
        return ok;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        for (int i = 0; i < requests.size(); i++) {
            if (bitmaps.get(i) != null && requests.get(i).imageView != null)
                requests.get(i).imageView.setImageBitmap(bitmaps.get(i));
        }
        if (listener != null) {
            if (ok)
                listener.onTaskDone();
            else
                listener.onTaskError();
        }
    }
}
