package com.lorbevel.browser.activity.Download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.webkit.WebView;

import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.micromaxinfo.browser.R;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: a link on the main screen's page turns out to be a download, as the WebView engine
 * reports it to the tab's download listener; Android asks for storage and binds the download
 * service, as the system would.
 */
final class PageDownload {

    /** The download folder (DownloadDefaults.DOWNLOAD_DIRECTORY under this test's external storage). */
    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "VenusBrowser");
    }

    private PageDownload() {
    }

    /** Lets bindService reach a running DownloadManagerService, as Android does. */
    static void serviceRuns() {
        Context app = TestApp.context();
        DownloadManagerService service = Robolectric.setupService(DownloadManagerService.class);
        shadowOf((android.app.Application) app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadManagerService.class), service.onBind(new Intent()));
    }

    /** The page offers url; returns the confirm dialog shown once storage is allowed (or null). */
    static Dialog offer(BrowserMainActivity main, String url, String mime, boolean allowStorage) {
        WebView page = (WebView) main.getNormalTabs().getCurrentTab().getWebView();
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(page).getDownloadListener().onDownloadStart(url, "UA", null, mime, 1000);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(998, asked.requestCode);
        int answer = allowStorage ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(998, asked.requestedPermissions, new int[]{answer, answer});
        TestApp.idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown == before ? null : shown;
    }

    /** Offers url, allows storage and confirms the download. */
    static void download(BrowserMainActivity main, String url, String mime) {
        offer(main, url, mime, true).findViewById(R.id.confirm_button).performClick();
        TestApp.idle();
    }

    static void await(String what, BooleanSupplier condition) {
        assertTrue(what, TestApp.await(condition));
    }
}
