/*
 * Holds a fixed pool of four threads, all named main_thread_app_disk_io, a lock object, and a
 * volatile main-thread handler field that stays null until assigned.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * MainThreadApp's default work: a small pool of disk threads and the main-thread handler, which is
 * made on first use under lock.
 */
public final class TaskDispatcher {
    public final Object lock = new Object();
    public final ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> new Thread(runnable, "main_thread_app_disk_io"));
    public volatile Handler mainHandler;

    public static Handler createHandler(final Looper looper) {
        return new Handler(looper);
    }
}
