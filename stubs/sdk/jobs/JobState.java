package jobs;

import java.util.concurrent.atomic.AtomicBoolean;

/** Part of the replacement for the bundled audience SDK: whether its lifecycle job is queued. */
public final class JobState {
    public static final AtomicBoolean started = new AtomicBoolean();
}
