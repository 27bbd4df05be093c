package app.ads.response;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Stand-in for the ad SDK's missing tracker helper (not served by any registry; both of its import
 * names point here): fire-and-forget GETs of VAST, impression and click tracker URLs, a page load
 * for VAST wrappers, and the picture download of the MRAID storePicture command, all through
 * HttpClient.RequestTask.
 */
public class AdRequestManager {

    public AdRequestManager() {
    }

    public void fireUrls(List<String> urls) {
        if (urls == null)
            return;
        for (String url : urls) {
            if (url != null && !url.trim().isEmpty())
                get(url.trim(), null, null);
        }
    }

    public void fireVastTrackEvent(List<String> urls) {
        fireUrls(urls);
    }

    public void fireVastImpression(List<String> urls) {
        fireUrls(urls);
    }

    public void fireVastErrorEvent(List<String> urls) {
        fireUrls(urls);
    }

    public void fireVastClickTrack(List<String> urls) {
        fireUrls(urls);
    }

    /** Records an MRAID click by requesting the clicked URL. */
    public void fireClickTrackEvent(String advertisingId, String url) {
        if (url != null && !url.trim().isEmpty())
            get(url.trim(), null, null);
    }

    public void loadUrl(HttpClient.ResponseListener listener, HttpClient.ErrorListener errorListener, String url) {
        get(url, listener, errorListener);
    }

    public void downloadPicture(HttpClient.ResponseListener<Bitmap> listener, HttpClient.ErrorListener errorListener, String url) {
        new HttpClient().new RequestTask(0, url, listener, errorListener, true, null).execute();
    }

    private void get(String url, HttpClient.ResponseListener listener, HttpClient.ErrorListener errorListener) {
        new HttpClient().new RequestTask(0, url, listener, errorListener, null, 0, null).execute();
    }
}
