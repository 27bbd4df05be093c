/*
 * Runs a remote suggestion lookup for one query. subscribe picks GoogleSuggestionFetcher or
 * DuckSuggestionFetcher by the engine value. The callback it passes emits the returned list and
 * then completes the subscriber's dispatcher. The shared SuggestionState.loading flag is raised
 * before the fetch starts and lowered once fetch() returns.
 */
package app.suggest;

import android.app.Application;

import app.task.Disposable;
import app.task.ListenerDispatcher;
import app.task.TaskSource;
import com.lorbevel.browser.beans.SuggestionBean;

import java.util.List;

final class SuggestionFetcher implements TaskSource<List<SuggestionBean>> {

    final SuggestionState.SearchEngine engine;
    final String query;
    final Application application;

    SuggestionFetcher(SuggestionState.SearchEngine engine, String query, Application appContext) {
        this.engine = engine;
        this.query = query;
        this.application = appContext;
    }

    @Override
    public void subscribe(final Disposable<List<SuggestionBean>> disposable) {
        // loading is cleared right after the switch, so it reads true only while fetch() itself is
        // executing, not until the callback fires.
        SuggestionState.loading = true;
        switch (engine) {
            case GOOGLE:
                new GoogleSuggestionFetcher(query, application, new SuggestionCallback() {
                    // Emit comes before complete so the subscriber receives the list before the
                    // end signal.
                    @Override
                    public void onResult(List<SuggestionBean> result) {
                        ((ListenerDispatcher<List<SuggestionBean>>) disposable).emit(result);
                        ((ListenerDispatcher<List<SuggestionBean>>) disposable).complete();
                    }
                }).fetch();
                break;
            case DUCK:
                new DuckSuggestionFetcher(query, application, new SuggestionCallback() {
                    @Override
                    public void onResult(List<SuggestionBean> result) {
                        ((ListenerDispatcher<List<SuggestionBean>>) disposable).emit(result);
                        ((ListenerDispatcher<List<SuggestionBean>>) disposable).complete();
                    }
                }).fetch();
                break;
        }
        SuggestionState.loading = false;
    }
}
