/*
 * Wraps an Android Handler bound to a given looper. Posted runnables run on that looper's thread
 * once the delay in milliseconds has passed.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

public class HandlerWrapper {

    private Handler handler;

    public HandlerWrapper(Looper looper) {
        handler = new Handler(looper);
    }

    public void postDelayed(final Runnable runnable, final long delay) {
        handler.postDelayed(runnable, delay);
    }
}
