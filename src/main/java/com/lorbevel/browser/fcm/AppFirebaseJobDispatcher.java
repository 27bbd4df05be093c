/*
 * Runs the jobs that AcknowledgementScheduler schedules, choosing the work by the job tag; a job
 * with any other tag does nothing.
 */
package com.lorbevel.browser.fcm;

import com.lorbevel.browser.controller.NotificationController;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class AppFirebaseJobDispatcher extends JobService {

	private static final String logTag = AppFirebaseJobDispatcher.class.getSimpleName();
	NotificationController controller = null;

	@Override
	public boolean onStartJob(JobParameters job) {
		if (job.getTag().equals("token_received_acknowledge")) {
			// A missing Push_ID gives -1, which is still passed to the controller.
			int pushId = job.getExtras().getInt("Push_ID", -1);
			String status = String.valueOf(pushId);

			controller = NotificationController.getInstance(getApplicationContext());
			controller.requestPushNotification(pushId);
			jobFinished(job, false);
		} else if (job.getTag().equals("delete_instance_id")) {
			PushTopicManager topicManager = new PushTopicManager(getApplicationContext());
			topicManager.resetInstanceId();
			jobFinished(job, false);

		}
		// Both branches finish synchronously, so false tells the dispatcher that no work remains.
		return false;
	}
}
