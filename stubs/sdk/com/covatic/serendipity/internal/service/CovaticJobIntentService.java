package com.covatic.serendipity.internal.service;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

/** Part of the replacement for the bundled audience SDK: its job services' base, with the enqueue calls under both names the SDK uses. */
public abstract class CovaticJobIntentService extends JobIntentService {

    /** Whether no job with the id is pending already. */
    public static boolean canEnqueue(Context context, int jobId) {
        return ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(jobId) == null;
    }

    public static boolean e(Context context, int jobId) {
        return canEnqueue(context, jobId);
    }

    public static void a(Context context, Class<?> service, int jobId, Intent work) {
        enqueueWork(context, service, jobId, work);
    }
}
