/*
 * Merges open tabs, bookmarks and history into a short suggestion list, sorts it with the
 * adapter's comparator, and emits it once before completing. Non-null lists passed in replace the
 * adapter's stored copies, while a null argument keeps what the adapter already holds. Each loop
 * pass takes a tab, possibly one search entry, another tab, a bookmark and a history item, and the
 * loop runs while fewer than five items are collected.
 */
package app.suggest;

import app.task.Disposable;
import app.task.ListenerDispatcher;
import app.task.TaskSource;
import com.lorbevel.browser.beans.SuggestionBean;
import com.micromaxinfo.browser.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class SuggestionMerger implements TaskSource<List<SuggestionBean>> {

    final SuggestionAdapter provider;
    final List history;
    final List bookmarks;
    final List tabs;

    SuggestionMerger(SuggestionAdapter provider, List history, List bookmarks, List tabs) {
        this.provider = provider;
        this.history = history;
        this.bookmarks = bookmarks;
        this.tabs = tabs;
    }

    @Override
    public void subscribe(Disposable<List<SuggestionBean>> disposable) {
        final List<SuggestionBean> result = new ArrayList<>(5);

        // searchInserted starts true and is cleared once a search entry has been added, so each
        // call adds at most one.
        boolean searchInserted = true;

        if (history != null) {
            provider.history.clear();
            provider.history.addAll(history);
        }
        if (bookmarks != null) {
            provider.bookmarks.clear();
            provider.bookmarks.addAll(bookmarks);
        }
        if (tabs != null) {
            provider.tabs.clear();
            provider.tabs.addAll(tabs);
        }

        // The iterators run over the adapter's lists after any replacement above, so they see the
        // new contents.
        Iterator<SuggestionBean> historyIterator = provider.history.iterator();
        Iterator<SuggestionBean> bookmarksIterator = provider.bookmarks.iterator();
        Iterator<SuggestionBean> tabsIterator = provider.tabs.listIterator();

        // Example with 3 tabs, 2 bookmarks, 2 history items and no search entry: the first pass
        // adds tab, tab, bookmark, history (4); the second adds the last tab (5), and the loop
        // ends.
        while (result.size() < 5 && (historyIterator.hasNext() || tabsIterator.hasNext() || bookmarksIterator.hasNext())) {

            // This first tab is added without a size check, unlike the later adds in the pass.
            if (tabsIterator.hasNext()) {
                result.add(tabsIterator.next());
            }
            // A single search entry is added, taken from the first bookmark or else the first history item
            if (searchInserted) {
                // The search entry copies the first bookmark's title and URL but carries the
                // search icon. It is built only when findByUrl finds that URL in the adapter.
                if (provider.bookmarks.size() > 0 && SuggestionAdapter.findByUrl(provider, provider.bookmarks.get(0).getUrl()) != null) {
                    SuggestionBean item = new SuggestionBean();
                    item.setTitle(provider.bookmarks.get(0).getTitle());
                    item.setUrl(provider.bookmarks.get(0).getUrl());
                    item.setImageId(R.drawable.ic_search);
                    result.add(item);
                    searchInserted = false;
                }
                // History is the fallback, used only when no bookmark entry was added in this
                // pass.
                if (searchInserted && provider.history.size() > 0 && SuggestionAdapter.findByUrl(provider, provider.history.get(0).getUrl()) != null) {
                    SuggestionBean item = new SuggestionBean();
                    item.setTitle(provider.history.get(0).getTitle());
                    item.setUrl(provider.history.get(0).getUrl());
                    item.setImageId(R.drawable.ic_search);
                    result.add(item);
                    searchInserted = false;
                }
            }
            if (tabsIterator.hasNext() && result.size() < 5) {
                result.add(tabsIterator.next());
            }
            if (bookmarksIterator.hasNext() && result.size() < 5) {
                result.add(bookmarksIterator.next());
            }
            if (historyIterator.hasNext() && result.size() < 5) {
                result.add(historyIterator.next());
            }
        }

        // Sorting comes after selection, so the pick order decides which items make it in, while
        // the comparator decides the displayed order.
        Collections.sort(result, provider.comparator);
        ListenerDispatcher<List<SuggestionBean>> dispatcher = (ListenerDispatcher<List<SuggestionBean>>) disposable;
        dispatcher.emit(result);
        dispatcher.complete();
    }
}
