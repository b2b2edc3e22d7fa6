/*
 * Runs queued tasks one after another on a single-thread executor. enqueue makes this queue the
 * task's listener and starts the task at once if nothing is running. Each finished task calls
 * onTaskFinished, which starts the next pending task.
 */
package app.tracking;

import java.util.ArrayDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskQueue implements QueuedTask.QueueListener {

    public final ArrayDeque<QueuedTask> pending = new ArrayDeque<QueuedTask>();
    public final ThreadPoolExecutor executor;
    public QueuedTask running = null;

    public final void onTaskFinished() {
        // If pending is empty, poll returns null, running stays null, and the next enqueue starts
        // its task immediately.
        this.running = null;
        this.running = pending.poll();
        if (running != null) {
            running.executeOnExecutor(executor);
        }
    }

    public final void enqueue(QueuedTask task) {
        task.listener = this;
        pending.add(task);
        // A task added while another runs waits in pending until onTaskFinished polls it.
        if (running == null) {
            this.running = pending.poll();
            if (running != null) {
                running.executeOnExecutor(executor);
            }
        }
    }

    public TaskQueue() {
        executor = new ThreadPoolExecutor(1, 1,
                1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    }
}
