package com.google.android.datatransport.runtime.scheduling.jobscheduling.shrunk;

/**
 * Stand-in for datatransport's job service as the app's shrunk build had it: the served service,
 * with the static field a that its class set-up reads.
 */
public class JobInfoSchedulerService
        extends com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService {
    public static int a;
}
