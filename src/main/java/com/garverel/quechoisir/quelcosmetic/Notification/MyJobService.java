package com.garverel.quechoisir.quelcosmetic.Notification;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Job service whose job only logs a message.
 */
public class MyJobService extends com.firebase.jobdispatcher.JobService {
    private static final String TAG = "MyJobService";
    /**
     * Called when the scheduled job should be executed.
     *
     * @param jobParameters Parameters specifying info about this job, including the extras bundle you optionally
     *                      provided at job-creation time.
     *
     * @return Whether further execution of this job should be rescheduled.
     */
    @Override
    public boolean onStartJob(com.firebase.jobdispatcher.JobParameters jobParameters) {
        Log.d(TAG, "Performing long running task in scheduled job");
        // false means the work is complete on return, so jobFinished is never called.
        return false;
    }

    /**
     * Called when the scheduled job is stopped.
     *
     * @param jobParameters Parameters specifying info about this job.
     *
     * @return Whether the job should be retried (see JobService#jobFinished(JobParameters, boolean)).
     */
    @Override
    public boolean onStopJob(com.firebase.jobdispatcher.JobParameters jobParameters) {
        // false means a stopped job is not rescheduled.
        return false;
    }
}
