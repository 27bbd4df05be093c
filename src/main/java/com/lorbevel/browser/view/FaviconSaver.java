/*
 * Writes a favicon as a lossless PNG into the app cache directory, under a file name taken from
 * the hash code of the URI's host. The same host therefore always maps to the same file. As a
 * Runnable, it can be handed to an executor.
 */
package com.lorbevel.browser.view;

import android.graphics.Bitmap;
import android.net.Uri;

import com.lorbevel.browser.app.BrowserApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.AppUtils;

/**
 * Stores a page's favicon as cacheDir/(host hash).png, the file that the bookmark and history
 * rows load their icons from.
 */
class FaviconSaver implements Runnable {

    private final Uri uri;
    private final Bitmap favicon;
    private final BrowserApplication application;

    FaviconSaver(Uri uri, Bitmap favicon, BrowserApplication application) {
        this.uri = uri;
        this.favicon = favicon;
        this.application = application;
    }

    @Override
    public void run() {
        // The host must not be null. Its String hashCode can be negative, so a name such as
        // "-12345.png" is possible.
        File file = new File(application.getCacheDir(), AppUtils.concatStrings(String.valueOf(uri.getHost().hashCode()), ".png"));
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            favicon.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
        } catch (IOException e) {
            // On a failed write the partial file is deleted, so no truncated icon stays behind.
            file.delete();
        } finally {
            // Runs on every path, including failure, and tolerates a null stream when the open
            // itself threw.
            AppUtils.closeQuietly(stream);
        }
    }
}
