package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Random;

/**
 * Stand-in for Firebase JobDispatcher's GooglePlayDriver (the library is not served by any
 * registry). Instead of Google Play services, a main-looper Handler waits a random time inside the
 * job's execution window and then starts the job's JobService with the job's tag and extras. A
 * recurring job is scheduled again each time it starts. Pending jobs live in this process only.
 */
public class GooglePlayDriver implements Driver {

    private static Handler handler;

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static synchronized Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    ((Runnable) msg.obj).run();
                    return true;
                }
            });
        }
        return handler;
    }

    @Override
    public void schedule(final Job job) {
        Handler h = handler();
        int what = job.tag.hashCode();
        // A job whose tag is already waiting is dropped unless it may replace the waiting one.
        if (h.hasMessages(what)) {
            if (!job.replaceCurrent) {
                return;
            }
            h.removeMessages(what);
        }
        int start = job.trigger.windowStart;
        int delaySeconds = start + new Random().nextInt(job.trigger.windowEnd - start + 1);
        Runnable startJob = new Runnable() {
            @Override
            public void run() {
                if (job.recurring) {
                    schedule(job);
                }
                context.startService(new Intent(context, job.service).putExtras(job.toBundle()));
            }
        };
        h.sendMessageDelayed(Message.obtain(h, what, startJob), delaySeconds * 1000L);
    }
}
