/*
 * Schedules Firebase JobDispatcher jobs that AppFirebaseJobDispatcher later runs, matched by tag.
 * There are two jobs: a one-off, delayed delivery acknowledgement for a push, and a recurring
 * instance-ID reset. Each method builds its own dispatcher from the stored context, and the class
 * keeps no other state.
 */
package com.lorbevel.browser.fcm;

import android.content.Context;
import android.os.Bundle;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Trigger;

import java.util.Random;

public class AcknowledgementScheduler {

    private Context context;

    public AcknowledgementScheduler(Context context) {
        this.context = context;
    }

    public void scheduleAcknowledgement(Integer pushId) {

        String logStr = "Scheduled Job Dispatcher to send Acknowledgement for Push ID - " + pushId;

        Bundle myExtrasBundle = new Bundle();
        // The key "Push_ID" must match the one AppFirebaseJobDispatcher reads when the job starts.
        myExtrasBundle.putInt("Push_ID", pushId);

        // spread acknowledgements over the next 10 minutes
        int execution_window_start = new Random().nextInt(600) + 1;
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job.Builder builder = dispatcher.newJobBuilder();
        builder.setService(AppFirebaseJobDispatcher.class);
        builder.setRecurring(false);
        // The start is 1 to 600 seconds and the end is fixed at 600. With a start of 250, the job
        // may run between 250 and 600 seconds after scheduling; a start of 600 leaves a zero-width
        // window.
        builder.setTrigger(Trigger.executionWindow(execution_window_start, 600));
        builder.setTag("token_received_acknowledge");
        builder.setReplaceCurrent(false);

        builder.setConstraints(new int[]{2});

        builder.setExtras(myExtrasBundle);
        builder.setLifetime(2);

        // mustSchedule throws on failure instead of returning a result code.
        dispatcher.mustSchedule(builder.build());
    }

    public void scheduleInstanceIdDeletion() {

        PushTopicManager topicManager = new PushTopicManager(context);
        // The reset is attempted once now, and PushTopicManager may decline it; it is attempted
        // again on every run of the recurring job.
        topicManager.resetInstanceId();

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job.Builder builder = dispatcher.newJobBuilder();
        builder.setService(AppFirebaseJobDispatcher.class);
        builder.setRecurring(true);
        // Each run falls 12 to 14 hours, that is 43,200 to 50,400 seconds, after the previous one.
        builder.setTrigger(Trigger.executionWindow(12 * 60 * 60, 14 * 60 * 60));
        builder.setTag("delete_instance_id");
        builder.setReplaceCurrent(false);

        builder.setConstraints(new int[]{2});

        builder.setLifetime(2);

        dispatcher.mustSchedule(builder.build());
    }

}
