package app.ads.response;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's missing ad request client (not served by any registry). The ad server
 * is not part of this build: the request goes to adServerUrl, a setting that is empty unless the
 * host points it at a server, so by default every request ends in the SDK's own error path. The
 * request's values are sent as query parameters, its headers as HTTP headers.
 */
public class AdRequestClient {
    /** Base URL of the ad server; nothing is fixed here. */
    public static String adServerUrl = "";

    private String sessionKey;
    private HttpClient.RequestTask task;

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void requestAd(Context context, int reqType, HttpClient.ResponseListener listener, HttpClient.ErrorListener errorListener,
                          String adSpotId, String adSpotUrl, Map<String, String> requestHeader, int requestId, boolean incentivized,
                          String gcmRegId, String campaignId, String campaignName, int operatorInfo, String androidID,
                          Map<String, String> platformData, Map<String, String> extraData, String placement, boolean useSecured,
                          String userAgent, String mraidUrl) {
        String base = TextUtils.isEmpty(adSpotUrl) ? adServerUrl : adSpotUrl;
        Map<String, String> query = new HashMap<String, String>();
        query.put("adspot", adSpotId);
        query.put("reqtype", String.valueOf(reqType));
        query.put("reqid", String.valueOf(requestId));
        query.put("incent", incentivized ? "1" : "0");
        query.put("gcmid", gcmRegId);
        query.put("cid", campaignId);
        query.put("cname", campaignName);
        query.put("operator", String.valueOf(operatorInfo));
        query.put("aid", androidID);
        query.put("placement", placement);
        query.put("session", sessionKey);
        query.put("mraid", mraidUrl);
        if (platformData != null)
            query.putAll(platformData);
        if (extraData != null)
            query.putAll(extraData);
        String url = base;
        if (!TextUtils.isEmpty(base)) {
            if (useSecured && base.startsWith("http://"))
                base = "https://" + base.substring(7);
            Uri.Builder builder = Uri.parse(base).buildUpon();
            for (Map.Entry<String, String> e : query.entrySet()) {
                if (e.getValue() != null)
                    builder.appendQueryParameter(e.getKey(), e.getValue());
            }
            url = builder.build().toString();
        }
        Map<String, String> headers = new HashMap<String, String>();
        if (requestHeader != null)
            headers.putAll(requestHeader);
        if (userAgent != null)
            headers.put("User-Agent", userAgent);
        task = new HttpClient().new RequestTask(0, url, listener, errorListener, headers, 0, context);
        task.execute();
    }

    public void fetchUrl(String url, HttpClient.ResponseListener listener, HttpClient.ErrorListener errorListener) {
        task = new HttpClient().new RequestTask(0, url, listener, errorListener, null, 0, null);
        task.execute();
    }

    public void cancelAdRequest() {
        if (task != null)
            task.cancel(true);
    }
}
