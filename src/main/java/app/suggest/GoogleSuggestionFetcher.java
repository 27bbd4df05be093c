package app.suggest;

import android.app.Application;

import com.lorbevel.browser.beans.SuggestionBean;
import com.micromaxinfo.browser.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks Google's suggestion service for completions of the query (an XML answer of
 * suggestion data="..." elements) and turns each into a search row.
 */
final class GoogleSuggestionFetcher {

    /** Where the request goes; the query is appended URL-encoded. */
    static String baseUrl = "https://suggestqueries.google.com/complete/search?output=toolbar&hl=en&q=";

    private final String query;
    private final Application application;
    private final SuggestionCallback callback;

    GoogleSuggestionFetcher(String query, Application application, SuggestionCallback callback) {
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
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(input, "UTF-8");
            String prefix = application.getString(R.string.suggestion) + " ";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && result.size() < 5; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "suggestion".equals(parser.getName())) {
                    String text = parser.getAttributeValue(null, "data");
                    if (text != null && !text.isEmpty()) {
                        result.add(new SuggestionBean(prefix + text, text, R.drawable.ic_search));
                    }
                }
            }
            input.close();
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
