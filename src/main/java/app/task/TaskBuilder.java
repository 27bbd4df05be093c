/*
 * Fluent setup for running a TaskSource. The call order is create, then optionally subscribeOn and
 * observeOn, then subscribe. subscribe posts the listener's callbacks to the subscribe handler and
 * runs source.subscribe on the observe handler. Each handler defaults to one on the thread that
 * called create.
 */
package app.task;

import android.os.Looper;

public class TaskBuilder<T> {

    private HandlerWrapper defaultHandler;
    private HandlerWrapper subscribeHandler;
    private HandlerWrapper observeHandler;
    private TaskSource source;


    private TaskBuilder(TaskSource<T> source) {
        this.source = source;

        // A Handler needs a looper, so if the calling thread has none, one is prepared here before
        // the default handler is built.
        if (Looper.myLooper() == null)
            Looper.prepare();

        defaultHandler = new HandlerWrapper(Looper.myLooper());
    }

    public TaskBuilder<T> observeOn(HandlerWrapper handlerWrapper) {
        observeHandler = handlerWrapper;
        return this;
    }


    public static <T> TaskBuilder<T> create(TaskSource<T> source) {
        return new TaskBuilder<T>(source);
    }

    public TaskBuilder<T> subscribeOn(HandlerWrapper handlerWrapper) {
        subscribeHandler = handlerWrapper;
        return this;
    }


    /**
     * Handlers must be chosen before this call, since the dispatcher captures subscribeHandler
     * when it is built. The source gets the same dispatcher that is returned, so disposing it
     * stops later events. Example: subscribeOn(background) with no observeOn puts onStart and
     * later callbacks on the background thread, while the source runs on the creating thread.
     */
    public Disposable subscribe(ResultListener<T> resultListener) {
        if (subscribeHandler == null)
            subscribeHandler = defaultHandler;
        if (observeHandler == null)
            observeHandler = defaultHandler;

        final ListenerDispatcher<T> dispatcher = new ListenerDispatcher<T>(subscribeHandler, resultListener);
        final Disposable<T> disposable = dispatcher;

        dispatcher.start();

        observeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                source.subscribe(disposable);
            }
        }, 0);

        return dispatcher;
    }
}
