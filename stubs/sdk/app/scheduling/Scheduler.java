package app.scheduling;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Part of the replacement for the bundled audience SDK: the worker thread its start and jobs run on. */
public final class Scheduler {
    public static final Scheduler instance = new Scheduler();

    public final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "covatic");
        thread.setDaemon(true);
        return thread;
    });
}
