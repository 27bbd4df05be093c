/*
 * Filters the adapter's cached suggestions against a query and keeps at most five matches in their
 * original order. An item matches when its title, lowercased in the default locale, starts with
 * the query, or when its URL contains the query. The result is emitted once and the dispatcher is
 * then completed.
 */
package app.suggest;

import app.task.Disposable;
import app.task.ListenerDispatcher;
import app.task.TaskSource;
import com.lorbevel.browser.beans.SuggestionBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class SuggestionFilter implements TaskSource<List<SuggestionBean>> {
    final SuggestionAdapter provider;
    final String query;

    SuggestionFilter(SuggestionAdapter provider, String query) {
        this.provider = provider;
        this.query = query;
    }

    @Override
    public void subscribe(Disposable<List<SuggestionBean>> disposable) {
        final List<SuggestionBean> result = new ArrayList<>(5);
        // resultSize stops the scan after the fifth match; e.g. with matches at indexes 1, 3, 4, 8
        // and 9, the loop ends after index 9 and later items are never checked.
        for (int i = 0, resultSize = 0; i < provider.suggestions.size() && resultSize < 5; i++) {
            final SuggestionBean item = provider.suggestions.get(i);
            // Only the title is lowercased, so an upper-case query never matches a title, and URLs
            // are compared case-sensitively.
            if (item.getTitle().toLowerCase(Locale.getDefault()).startsWith(query)) {
                result.add(provider.suggestions.get(i));
                resultSize++;
            } else if (item.getUrl().contains(query)) {
                result.add(provider.suggestions.get(i));
                resultSize++;
            }
        }
        ListenerDispatcher<List<SuggestionBean>> dispatcher = (ListenerDispatcher<List<SuggestionBean>>) disposable;
        dispatcher.emit(result);
        dispatcher.complete();
    }
}
