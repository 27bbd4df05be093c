package app.suggest;

import android.app.Application;

import com.lorbevel.browser.beans.SuggestionBean;
import com.micromaxinfo.browser.R;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks DuckDuckGo's suggestion service for completions of the query (a JSON array of
 * {"phrase": "..."} objects) and turns each into a search row.
 */
final class DuckSuggestionFetcher {

    /** Where the request goes; the query is appended URL-encoded. */
    static String baseUrl = "https://duckduckgo.com/ac/?q=";

    private final String query;
    private final Application application;
    private final SuggestionCallback callback;

    DuckSuggestionFetcher(String query, Application application, SuggestionCallback callback) {
        this.query = query;
        this.application = application;
        this.callback = callback;
    }

    /** Always answers once; a failed request answers with no rows. */
    void fetch() {
        List<SuggestionBean> result = new ArrayList<>();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl + URLEncoder.encode(query, "UTF-8")).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            InputStream input = connection.getInputStream();
            JSONArray phrases = new JSONArray(IOUtils.toString(input, "UTF-8"));
            input.close();
            String prefix = application.getString(R.string.suggestion) + " ";
            for (int i = 0; i < phrases.length() && result.size() < 5; i++) {
                String text = phrases.getJSONObject(i).optString("phrase");
                if (!text.isEmpty()) {
                    result.add(new SuggestionBean(prefix + text, text, R.drawable.ic_search));
                }
            }
        } catch (Exception e) {
            result.clear();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        callback.onResult(result);
    }
}
