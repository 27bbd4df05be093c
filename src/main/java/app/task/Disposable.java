/*
 * Marker type with no methods; TaskBuilder passes its ListenerDispatcher to sources and returns it
 * to callers through this type.
 */
package app.task;

public interface Disposable<T> {
}
