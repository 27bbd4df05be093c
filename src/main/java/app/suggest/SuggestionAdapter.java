package app.suggest;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbevel.browser.beans.SuggestionBean;
import com.lorbevel.browser.controller.BookmarkManager;
import com.lorbevel.browser.controller.HistoryManager;
import com.lorbevel.browser.view.BrowserTab;
import com.micromaxinfo.browser.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.cache.CacheStore;
import app.cache.SettingsStore;
import app.task.ResultListener;
import app.task.TaskBuilder;
import app.task.ThreadManager;
import browser.tabs.ui.BrowserCallbacks;

/**
 * Suggestions under the search field while typing: open tabs, bookmarks and history that match,
 * then the search engine's own suggestions. Each step runs as a task off the main thread and
 * delivers its list on the main thread.
 */
public class SuggestionAdapter extends BaseAdapter implements Filterable {

    /** All bookmarks, loaded by refresh(); SuggestionFilter picks the matching ones. */
    final List<SuggestionBean> suggestions = new ArrayList<>();
    final List<SuggestionBean> history = new ArrayList<>();
    final List<SuggestionBean> bookmarks = new ArrayList<>();
    final List<SuggestionBean> tabs = new ArrayList<>();

    /** Bookmarks and open tabs before history, then by title. */
    final Comparator<SuggestionBean> comparator = new Comparator<SuggestionBean>() {
        @Override
        public int compare(SuggestionBean a, SuggestionBean b) {
            int rank = Integer.compare(rank(a), rank(b));
            return rank != 0 ? rank : a.compareTo(b);
        }

        private int rank(SuggestionBean item) {
            return item.getImageId() == R.drawable.ic_history ? 1 : 0;
        }
    };

    private final Context context;
    private final boolean darkTheme;
    private final boolean incognito;
    private final List<SuggestionBean> shown = new ArrayList<>();
    private String currentQuery = "";

    public SuggestionAdapter(Context context, boolean darkTheme, boolean incognito) {
        this.context = context;
        this.darkTheme = darkTheme;
        this.incognito = incognito;
        refresh();
    }

    /** Reloads the bookmarks that suggestions are taken from. */
    public void refresh() {
        final BookmarkManager bookmarkManager = BookmarkManager.getInstance(context);
        ThreadManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<SuggestionBean> all = bookmarkManager.getSuggestions(true);
                synchronized (suggestions) {
                    suggestions.clear();
                    suggestions.addAll(all);
                }
            }
        }, 0);
    }

    static SuggestionBean findByUrl(SuggestionAdapter adapter, String url) {
        synchronized (adapter.suggestions) {
            for (SuggestionBean item : adapter.suggestions) {
                if (item.getUrl().equals(url)) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.two_line_autocomplete, parent, false);
        SuggestionBean item = shown.get(position);
        TextView title = row.findViewById(R.id.title);
        TextView url = row.findViewById(R.id.url);
        ImageView icon = row.findViewById(R.id.suggestionIcon);
        title.setText(item.getTitle());
        url.setText(item.getUrl());
        title.setTextColor(darkTheme ? 0xffffffff : 0xff000000);
        icon.setImageResource(item.getImageId() != 0 ? item.getImageId() : R.drawable.ic_search);
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.length() > 0) {
                    search(constraint.toString().toLowerCase(Locale.getDefault()).trim());
                }
                results.values = new ArrayList<>(shown);
                results.count = shown.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object result) {
                return ((SuggestionBean) result).getUrl();
            }
        };
    }

    /** Matching bookmarks, merged with open tabs and history, then the engine's suggestions. */
    private void search(final String query) {
        currentQuery = query;
        TaskBuilder.create(new SuggestionFilter(this, query))
                .observeOn(ThreadManager.getInstance().getBackgroundHandler())
                .subscribeOn(ThreadManager.getInstance().createMainHandler())
                .subscribe(new ResultListener<List<SuggestionBean>>() {
                    @Override
                    public void onNext(List<SuggestionBean> matchingBookmarks) {
                        if (!query.equals(currentQuery)) {
                            return;
                        }
                        List<SuggestionBean> matchingHistory = HistoryManager.getInstance(context).getSuggestions(query);
                        // No match comes back as null, which the merger would read as "keep the last list".
                        merge(query, matchingHistory == null ? new ArrayList<SuggestionBean>() : matchingHistory,
                                matchingBookmarks, matchingTabs(query));
                    }
                });
    }

    private void merge(final String query, List<SuggestionBean> matchingHistory, List<SuggestionBean> matchingBookmarks,
                       List<SuggestionBean> matchingTabs) {
        TaskBuilder.create(new SuggestionMerger(this, matchingHistory, matchingBookmarks, matchingTabs))
                .observeOn(ThreadManager.getInstance().getBackgroundHandler())
                .subscribeOn(ThreadManager.getInstance().createMainHandler())
                .subscribe(new ResultListener<List<SuggestionBean>>() {
                    @Override
                    public void onNext(List<SuggestionBean> merged) {
                        if (!query.equals(currentQuery)) {
                            return;
                        }
                        shown.clear();
                        shown.addAll(merged);
                        notifyDataSetChanged();
                        fetchFromEngine(query);
                    }
                });
    }

    private void fetchFromEngine(final String query) {
        SuggestionState.SearchEngine engine;
        switch (SettingsStore.getInstance(context).getSearchSuggestions()) {
            case SUGGESTION_GOOGLE:
                engine = SuggestionState.SearchEngine.GOOGLE;
                break;
            case SUGGESTION_DUCK:
                engine = SuggestionState.SearchEngine.DUCK;
                break;
            default:
                return;
        }
        if (incognito) {
            return;
        }
        TaskBuilder.create(new SuggestionFetcher(engine, query, (Application) context.getApplicationContext()))
                .observeOn(ThreadManager.getInstance().getLongRunningHandler())
                .subscribeOn(ThreadManager.getInstance().createMainHandler())
                .subscribe(new ResultListener<List<SuggestionBean>>() {
                    @Override
                    public void onNext(List<SuggestionBean> found) {
                        if (!query.equals(currentQuery)) {
                            return;
                        }
                        for (SuggestionBean item : found) {
                            if (shown.size() >= 10) {
                                break;
                            }
                            shown.add(item);
                        }
                        notifyDataSetChanged();
                    }
                });
    }

    /** Open tabs whose title or URL contains the query. */
    private List<SuggestionBean> matchingTabs(String query) {
        List<SuggestionBean> found = new ArrayList<>();
        CacheStore store = ((BrowserCallbacks) context).getActiveTabs();
        for (int i = 0; i < store.size(); i++) {
            BrowserTab tab = store.get(i);
            String url = tab.getUrl();
            String title = tab.getTitle() == null ? url : tab.getTitle();
            if (url.toLowerCase(Locale.getDefault()).contains(query) || title.toLowerCase(Locale.getDefault()).contains(query)) {
                found.add(new SuggestionBean(url, title, R.drawable.ic_new_tab));
            }
        }
        return found;
    }
}
