package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase JobDispatcher's JobService (the library is not served by any registry):
 * a started Service that hands the job from its start intent to onStartJob and stops once the job
 * is finished.
 */
public abstract class JobService extends Service {

    /** Returns true while the job still runs in the background; it then calls jobFinished. */
    public abstract boolean onStartJob(JobParameters job);

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            JobParameters job = Job.fromBundle(intent.getExtras());
            if (!onStartJob(job)) {
                stopSelf(startId);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
