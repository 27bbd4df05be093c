/*
 * Task source that ends a subscription at once: subscribe completes the dispatcher without
 * emitting any list. The disposable must be a ListenerDispatcher, since it is cast to one.
 */
package app.suggest;

import app.task.Disposable;
import app.task.ListenerDispatcher;
import app.task.TaskSource;
import com.lorbevel.browser.beans.SuggestionBean;

import java.util.List;

class SuggestionComplete implements TaskSource<List<SuggestionBean>> {

    SuggestionComplete(SuggestionAdapter provider) {
    }

    @Override
    public void subscribe(Disposable<List<SuggestionBean>> disposable) {
        ((ListenerDispatcher<List<SuggestionBean>>) disposable).complete();
    }
}
