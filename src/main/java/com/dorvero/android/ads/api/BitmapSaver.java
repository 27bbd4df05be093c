/*
 * Receives an image downloaded by HttpClient and inserts it into the device media store. The entry
 * uses the title given at construction and an empty description, and the content resolver comes
 * from the owning controller's ad view.
 */
package com.dorvero.android.ads.api;

import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.util.Map;

import app.ads.response.HttpClient;

class BitmapSaver implements HttpClient.ResponseListener {
    final MraidController owner;
    final String imageTitle;

    @Override
    public void onResponse(Object value, Map headers) {
        // The cast is unchecked, so the request must deliver a Bitmap or this throws
        // ClassCastException.
        Bitmap bitmap = (Bitmap) value;
        MediaStore.Images.Media.insertImage(owner.adView.getContext().getContentResolver(), bitmap, imageTitle, "");
    }

    BitmapSaver(MraidController owner, String imageTitle) {
        this.owner = owner;
        this.imageTitle = imageTitle;
    }
}
