/*
 * Forwards task events to a ResultListener by posting each callback to one handler with zero
 * delay, so the listener runs on that handler's thread in the order the events were sent. fail
 * sets the disposed flag, after which start and emit post nothing. dispose drops the handler, so
 * no later call posts anything, while callbacks already queued still run.
 */
package app.task;

public class ListenerDispatcher<T> implements Disposable<T> {

    private ResultListener<T> listener;
    private HandlerWrapper handler;
    private boolean disposed;


    public ListenerDispatcher(HandlerWrapper handler, ResultListener<T> listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public void start() {
        if (handler != null && !disposed) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    listener.onStart();
                }
            }, 0);
        }
    }

    /**
     * Checks only the handler, not the disposed flag, so it still posts after fail.
     */
    public void complete() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    listener.onComplete();
                }
            }, 0);
        }
    }

    /**
     * The flag is set before onError is posted, so emit calls made after this one are dropped even
     * while onError is still waiting in the queue.
     */
    public void fail(final Throwable throwable) {
        if (handler != null) {
            disposed = true;
            handler.postDelayed(new Runnable() {
                public void run() {
                    listener.onError(throwable);
                }
            }, 0);
        }
    }

    public void emit(final T item) {
        if (handler != null && !disposed) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    listener.onNext(item);
                }
            }, 0);
        }
    }

    public void dispose() {
        handler = null;
    }
}
