/*
 * Runs submitted tasks one at a time, in submission order, on a wrapped executor.
 */
package app.worker;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
  public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
  public final Executor executor;
  public Runnable active;

  public SerialExecutor(Executor executor) {
    this.executor = executor;
  }

  public synchronized void execute(final Runnable r) {
    // Each wrapper starts the next task in finally, so a task that throws does not stall the
    // queue.
    tasks.offer(new Runnable() {
      public void run() {
        try {
          r.run();
        } finally {
          scheduleNext();
        }
      }
    });
    // The chain is started only when idle; otherwise the running wrapper picks this task up when
    // it finishes.
    if (active == null) {
      scheduleNext();
    }
  }

  public synchronized void scheduleNext() {
    if ((active = tasks.poll()) != null) {
      executor.execute(active);
    }
  }
}
