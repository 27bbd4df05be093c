/*
 * Restores saved browser tabs from the SAVED_TABS.parcel file in the app's files directory by
 * reading it whole into a Parcel and unmarshalling a Bundle from it. NEXT_TAB_ID goes into the
 * static CacheStore.nextTabId, and each nested WEBVIEW_ bundle is emitted to the callback.
 * Complete is then signalled, so the callback must be a ListenerDispatcher. The file is deleted
 * whatever the outcome.
 */
package app.cache;

import android.os.Bundle;
import android.os.Parcel;

import app.task.Disposable;
import app.task.ListenerDispatcher;
import app.task.TaskSource;
import app.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

@SuppressWarnings({"ResultOfMethodCallIgnored", "WeakerAccess"})
class SavedTabsLoader implements TaskSource<Bundle> {

	final CacheStore manager;

	SavedTabsLoader(CacheStore manager) {
		this.manager = manager;
	}

	@Override
	public void subscribe(Disposable<Bundle> callback) {

		Bundle bundle = null;
		File savefile = new File(manager.application.getFilesDir(), "SAVED_TABS.parcel");
		FileInputStream fileStream = null;
		Parcel parcel = null;
		try {
			fileStream = new FileInputStream(savefile);
			parcel = Parcel.obtain();

			// The channel size gives the file length, and that many bytes are read into one buffer
			// for unmarshall.
			final int length = (int) fileStream.getChannel().size();
			final byte[] b = new byte[length];
			fileStream.read(b, 0, length);

			parcel.unmarshall(b, 0, length);
			// unmarshall leaves the position at the end of the data, so it is rewound before
			// readBundle.
			parcel.setDataPosition(0);
			bundle = parcel.readBundle(ClassLoader.getSystemClassLoader());
			bundle.putAll(bundle);
		} catch (FileNotFoundException fex) {
			// no saved state to restore
		} catch (IOException iex) {
			iex.printStackTrace();
		} finally {
			// Deleting in finally removes the file even after an IOException, so unreadable saved
			// state is not read again on the next start.
			savefile.delete();
			AppUtils.closeQuietly(fileStream);
			if (parcel != null) {
				parcel.recycle();
			}
		}

		// bundle stays null when the file is missing or reading failed; then nothing is emitted,
		// but complete is still called below.
		if (bundle != null) {
			CacheStore.nextTabId =
				bundle.getInt("NEXT_TAB_ID");
			for (String key : bundle.keySet()) {
				// Only keys with this prefix hold tab states; NEXT_TAB_ID and any other keys are
				// skipped.
				if(key.startsWith("WEBVIEW_")) {
					Bundle webState = bundle.getBundle(key);
					((ListenerDispatcher) callback).emit(webState);
				}
			}
		}

		savefile = new File(manager.application.getFilesDir(), "SAVED_TABS.parcel");
		if (savefile.exists()) {
			//noinspection ResultOfMethodCallIgnored
			savefile.delete();
		}

		((ListenerDispatcher) callback).complete();
	}
}
