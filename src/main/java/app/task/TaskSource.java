package app.task;

/**
 * TaskBuilder calls subscribe on its observe handler's thread, and results are reported through
 * the given Disposable.
 */
public interface TaskSource<T> {
    void subscribe(Disposable<T> disposable);
}
