/*
 * Runs HTTP requests on a background thread through AsyncTask and returns the result to listener
 * callbacks on the UI thread. A RequestTask is built with a method code, URL, optional body,
 * headers and timeout. Before its own request, onPreExecute starts one background resend for each
 * stored conversion in the "pending_conversion" preferences and deletes an entry once its resend
 * gets status 200. doInBackground calls fetch, which follows one 301/302/303 redirect by hand,
 * unwraps gzip, and then either decodes a Bitmap or reads text with the charset from Content-Type.
 * onPostExecute calls the response listener on status 200 and otherwise the error listener with
 * the status code.
 */
package app.ads.response;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import android.os.AsyncTask;
import com.dorvero.android.ads.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class HttpClient {
    // Keys of stored conversions whose resend is queued or running. Touched only on the UI thread.
    private static final Set<String> conversionsInFlight = new HashSet<String>();

    /**
     * The execute() arguments are ignored because the URL comes from the constructor. The result
     * is a String, a Bitmap, or null when fetch fails.
     */
    public class RequestTask extends AsyncTask<String, Void, Object>
    {
        private final int method;
        private final String url;
        private String postData = null;
        private boolean conversionSucceeded =false;
        private boolean decodeBitmap = false;
        /**
         * Set by fetch on the background thread, then read by readBody and onPostExecute. It stays
         * null if the request failed before the body stream opened.
         */
        private Map<String, List<String>> responseHeaders;
        private Context context;
        private SharedPreferences prefs;
        /**
         * Stays 0 if no status was ever received, and onPostExecute then passes 0 to the error
         * listener.
         */
        private int responseCode;
        private final ResponseListener responseListener;
        private final ErrorListener errorListener;
        /**
         * Milliseconds, used for both the connect timeout and the read timeout.
         */
        final int timeout;
        Map<String, String> headers;

        public RequestTask(int method, String url, ResponseListener responseListener, ErrorListener errorListener, Map<String, String> headers, int timeout, Context context)
        {
            this.method = method;
            this.url = url;
            this.responseListener = responseListener;
            this.errorListener = errorListener;
            this.headers = headers;
            this.context = context;
            // A timeout of 0 selects the 30000 ms (30 second) default.
            if (timeout == 0) this.timeout = 30000;
            else this.timeout = timeout;
        }

        /**
         * Same as the first constructor plus a body. A non-null postData makes fetch turn on
         * output and write the body before it reads the status.
         */
        public RequestTask(int method, String url, String postData, ResponseListener responseListener, ErrorListener errorListener, Map<String, String> headers, int timeout, Context context) {
            this.method = method;
            this.url = url;
            this.postData = postData;
            this.responseListener = responseListener;
            this.errorListener = errorListener;
            this.headers = headers;
            this.context = context;
            if (timeout == 0) this.timeout = 30000;
            else this.timeout = timeout;
        }

        /**
         * Used for image requests: no headers and a fixed 30 second timeout. With decodeBitmap
         * true, the result is a Bitmap instead of a String.
         */
        public RequestTask(int method, String url, ResponseListener<Bitmap> responseListener, ErrorListener errorListener, boolean decodeBitmap, Context context)
        {
            this.method = method;
            this.url = url;
            this.responseListener = responseListener;
            this.errorListener = errorListener;
            timeout = 30000;
            this.decodeBitmap = decodeBitmap;
            this.context = context;
        }

        protected Object doInBackground(String... strings)
        {
            // This message is returned only if fetch throws past its own catch, for example from
            // stream.close() in its finally block. Otherwise the result is fetch's value, which
            // may be null.
            Object res = "Unable to retrieve web page. URL may be invalid.";
            try {
                res = fetch(url);
            } catch (Exception e) {
            }
            return res;
        }

        // Reads an InputStream and converts it to a String.
        public String readBody(InputStream stream) throws IOException, UnsupportedEncodingException {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024]; // Adjust if you want
            int bytesRead;
            while ((bytesRead = stream.read(buffer)) != -1)
            {
                output.write(buffer, 0, bytesRead);
            }
            byte[] responseBody = output.toByteArray();
            // ISO-8859-1 is kept when Content-Type has no charset parameter. For "text/html;
            // charset=UTF-8", fields[1] trims to "charset=UTF-8" and splits into
            // ["charset","UTF-8"], so the result is UTF-8. The "charset" name must match in
            // lowercase.
            String result = "ISO-8859-1";
            // Keys are lowercased, and only the first value of each header is used.
            // This makes the "content-type" lookup below case-insensitive.
            Map<String,String> lowercaseMap= new HashMap<String,String>();
            if(responseHeaders!=null) {
                for (String key : responseHeaders.keySet()) {
                    // HttpURLConnection reports the status line under a null key, so a null key is
                    // kept as null rather than lowercased.
                    lowercaseMap.put(key == null ? null : key.toLowerCase(Locale.US),responseHeaders.get(key).get(0));
                }
                String contentType = lowercaseMap.get("content-type");
                if (contentType != null) {
                    String[] fields = contentType.split(";");
                    // Starts at 1 to skip the media type that comes before the first ";".
                    for (int i = 1; i < fields.length; i++) {
                        String[] values = fields[i].trim().split("=");
                        if (values.length == 2) {
                            if (values[0].equals("charset")) {
                                result = values[1];
                                break;
                            }
                        }
                    }
                }
            }
            // An unknown charset name throws UnsupportedEncodingException here, and fetch's catch
            // turns that into a null result.
            return new String(responseBody,result);
        }

        /**
         * Returns null on any exception inside the try. For a status of 400 or more,
         * getInputStream throws, but responseCode has already been stored, so onPostExecute still
         * reports the real status.
         */
        private Object fetch(String urlString) throws IOException
        {
            InputStream stream = null;
            HttpURLConnection connection=null;
            Object result = null;
            try
            {

                URL url = new URL(urlString);
                boolean redirect = false;
                connection = (HttpURLConnection)url.openConnection();
                connection.setReadTimeout(timeout);
                connection.setConnectTimeout(timeout);
                // Automatic following does not cross protocols, for example from http to https, so
                // a 3xx status can still reach the manual check below.
                connection.setInstanceFollowRedirects(true);
                if(headers != null)
                {
                    for(Map.Entry<String,String> entry:headers.entrySet())
                    {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                // Headers and the method must be set before the output stream or the response code
                // is requested, because after the connection opens they can no longer be changed.
                connection.setRequestMethod(httpMethodName(method));
                connection.setDoInput(true);

                if (postData != null)
                {
                    connection.setDoOutput(true);
                    // The writer uses the platform default charset. The body goes out before
                    // getResponseCode below sends the request.
                    OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                    wr.write(postData);
                    wr.flush();
                }

                // This call performs the first request, including any body written above.
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    // Only these three codes start the manual redirect, and only one hop is
                    // followed.
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }

                // The new connection gets none of the headers, method or body set above, so it is a
                // plain GET with the same timeouts.
                if (redirect)
                {
                    // get redirect url from "location" header field
                    String newUrl = connection.getHeaderField("Location");

                    Utility.showDebugLog("vmax","Redirected ... " + newUrl);
                    // open the new connection again
                    connection.disconnect();
                    connection = (HttpURLConnection)new URL(newUrl).openConnection();
                    connection.setReadTimeout(timeout);
                    connection.setConnectTimeout(timeout);
                }
                // On the first connection this has no effect because it is already connected. On a
                // redirected connection it opens the connection.
                connection.connect();
                responseCode = connection.getResponseCode();
                Utility.showDebugLog("vmax","Requested URL HTTP statusCode = "+responseCode);
                stream = connection.getInputStream();
                // Headers are captured only after getInputStream succeeds, so a failed body fetch
                // leaves responseHeaders unset.
                responseHeaders = connection.getHeaderFields();
                final InputStream in;
                if(connection.getContentEncoding()!=null && connection.getContentEncoding().equalsIgnoreCase("gzip"))
                {
                    in = new GZIPInputStream(stream);
                }
                else
                {
                    in = stream;
                }
                if(decodeBitmap) {
                    // decodeStream returns null when the data is not a decodable image, and that
                    // null is passed on as the result.
                    result = BitmapFactory.decodeStream(in);
                }
                else
                {
                    result = readBody(in);
                }
            }
            catch (Exception e)
            {
                return null;
            }
            finally
            {
                if (stream != null)
                {
                    stream.close();
                }
                if (connection != null)
                {
                    connection.disconnect();
                }
            }
            return result;
        }

        /**
         * Runs on the UI thread before the background work is submitted, so every resend is queued
         * before this task's own request. Each stored value must be a JSON string with requestData
         * and conversionURL. A malformed entry throws and is caught at the bottom, which skips all
         * entries after it.
         */
        @Override
        protected void onPreExecute() {
            try {
                if (context != null) {
                    prefs = context.getSharedPreferences("pending_conversion", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
                    Map<String, ?> allEntries = prefs.getAll();
                    if(allEntries.size()<1)
                    {
                        Utility.showDebugLog("vmax","No pending request for Rewarded Conversion");
                    }
                    for(final Map.Entry<String,?> entry : allEntries.entrySet())
                    {
                        // Each conversion task below keeps its own flag, so one answer decides only
                        // its own entry.
                        conversionSucceeded =false;
                        final String key = entry.getKey();
                        JSONObject jsonObject =new JSONObject(entry.getValue().toString());
                        final String requestData = jsonObject.getString("requestData");
                        final String conversionUrl =jsonObject.getString("conversionURL");
                        // add returns false while an earlier task's resend for the same key is
                        // still queued or running. Both add and remove run on the UI thread, so no
                        // lock is needed.
                        if (!conversionsInFlight.add(key)) {
                            continue;
                        }
                        AsyncTask<Void,Void, Void> requestConversionTask =new AsyncTask<Void, Void, Void> (){
                            private boolean conversionSucceeded = false;
                            @Override
                            protected Void doInBackground(Void... voids) {
                                HttpURLConnection urlConnection=null;
                                try {

                                    URL url = new URL(conversionUrl);
                                    urlConnection = (HttpURLConnection) url.openConnection();
                                    // Uses the same timeout as the main request.
                                    urlConnection.setReadTimeout(timeout);
                                    urlConnection.setConnectTimeout(timeout);
                                    urlConnection.setInstanceFollowRedirects(true);
                                    // Method code 1 maps to "POST".
                                    urlConnection.setRequestMethod(httpMethodName(1));
                                    urlConnection.setDoInput(true);
                                    if (requestData != null) {
                                        urlConnection.setDoOutput(true);
                                        OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                                        wr.write(requestData);
                                        wr.flush();
                                    }

                                    urlConnection.connect();
                                    int statusCode = urlConnection.getResponseCode();
                                    Utility.showDebugLog("vmax", "Converion Requested URL HTTP statusCode = " + statusCode);
                                    // Only exactly 200 counts. Any other status leaves the entry
                                    // stored, so it is tried again by the next RequestTask.
                                    if(statusCode==200) {
                                        conversionSucceeded = true;
                                    }

                                } catch (Exception e) {

                                } finally {
                                    if (urlConnection != null) {

                                        urlConnection.disconnect();
                                    }
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                // The key is released whatever the outcome, so a failed entry can
                                // be picked up by a later task.
                                conversionsInFlight.remove(key);
                                if(conversionSucceeded) {
                                    // Uses the enclosing task's prefs, which onPreExecute set
                                    // before this resend was created.
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.remove(key);
                                    editor.apply();
                                }
                                else
                                {
                                    Utility.showDebugLog("vmax","Conversion request failed");
                                }
                            }
                        };
                        requestConversionTask.execute();
                    }
                }
            } catch (Exception e) {

            }
        }

        /**
         * The listener receives result as it is, which can be null even with status 200, for
         * example after a failed decode. These header keys keep their original case and the first
         * value of each header, unlike the lowercased map in readBody. With status 200 and no
         * response listener, the error listener is called with 200.
         */
        @Override
        protected void onPostExecute(Object result) {
        if (responseListener != null &&responseCode ==200) {
            Map<String,String> lowercaseMap= new HashMap<String,String>();
            if(responseHeaders!=null) {
                for (String key : responseHeaders.keySet()) {
                    lowercaseMap.put(key,responseHeaders.get(key).get(0));
                }
            }
            responseListener.onResponse(result, lowercaseMap);
        } else if (errorListener != null) {
            errorListener.onError(responseCode);
        }
        }
    }

    public interface ResponseListener<T>
    {
        void onResponse(T response, Map<String,String> headers);
    }

    /**
     * RequestTask passes the Integer response code here, 0 when no status was received.
     */
    public interface ErrorListener
    {
        void onError(Object error);
    }

    /**
     * Method codes -1 and 1 both give "POST". For example, 0 gives "GET" and 3 gives "DELETE".
     */
    public String httpMethodName(int method)
    {
        switch (method)
        {
            case -1:
                return "POST";

            case 0:
                return "GET";

            case 1:
                return "POST";

            case 2:
                return "PUT";

            case 3:
                return "DELETE";

            case 4:
                return "HEAD";

            case 5:
                return "OPTIONS";

            case 6:
                return "TRACE";

            case 7:
                return "PATCH";

            default:
                // Inside fetch this exception is caught, so an unknown code turns into a null
                // result.
                throw new IllegalStateException("Unknown method type.");
        }
    }

}
