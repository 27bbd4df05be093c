/*
 * Runnable that saves a Bundle to a file in the app's files directory. The bundle is written into
 * a Parcel, marshalled to bytes and written in one call. Any IOException ends the run silently,
 * and the stream is closed in the finally block on both paths.
 */
package app.util2;

import app.util.AppUtils;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BundleWriter implements Runnable {
    final Application application;
    final String fileName;
    final Bundle bundle;
    public BundleWriter(Application application, String fileName, Bundle bundle) {
        this.application = application;
        this.fileName = fileName;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // FileOutputStream opens without append, so each run replaces the earlier contents of the
        // same fileName.
        File file= new File(application.getFilesDir(), fileName);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            Parcel parcel = Parcel.obtain();
            parcel.writeBundle(bundle);
            // The bytes are the parcel's raw marshalled form and can be turned back into a Bundle
            // with Parcel.unmarshall.
            byte[] bytes = parcel.marshall();
            stream.write(bytes);
            stream.flush();
            parcel.recycle();
        } catch (IOException e) {
            return;
        } finally {
            AppUtils.closeQuietly(stream);
        }
    }
}
