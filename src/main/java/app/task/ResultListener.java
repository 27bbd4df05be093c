/*
 * Callback base with empty defaults, so a subclass overrides only the events it cares about.
 */
package app.task;

public abstract class ResultListener<T> {

    public void onStart() {
    }

    public void onNext(T item) {
    }

    public void onError(Throwable throwable) {
    }

    public void onComplete() {
    }
}
