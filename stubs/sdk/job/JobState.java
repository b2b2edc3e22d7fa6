package job;

import java.util.concurrent.atomic.AtomicBoolean;

/** Part of the replacement for the bundled audience SDK: the lifecycle job's flag, shared with jobs.JobState. */
public final class JobState {
    public static final AtomicBoolean enqueued = jobs.JobState.started;
}
