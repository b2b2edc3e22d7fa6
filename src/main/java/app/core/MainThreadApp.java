/*
 * Supplies one process-wide TaskExecutor. Disk-IO work and the static mainExecutor both go to the
 * executor held by a TaskDispatcher, while main-thread posts go through a Handler on the main
 * Looper. getInstance builds the instance on its first call, and mainExecutor looks it up on every
 * execute, so no setup order is needed.
 */
package app.core;

import android.os.Looper;

import androidx.arch.core.executor.TaskExecutor;

import java.util.concurrent.Executor;

public final class MainThreadApp extends TaskExecutor {
    /**
     * volatile lets the unlocked read in getInstance see a fully built instance that another
     * thread has published.
     */
    public static volatile MainThreadApp instance;
    public static final Executor mainExecutor;
    public TaskDispatcher dispatcher;
    
    static {
        mainExecutor = new Executor() {
            @Override
            public final void execute(final Runnable runnable) {
                MainThreadApp.getInstance().dispatcher.executor.execute(runnable);
            }
        };
    }
    
    public MainThreadApp() {
        this.dispatcher = new TaskDispatcher();
    }
    
    /**
     * The fast path skips the lock once the instance exists. The second null check under the lock
     * stops two threads that race past the first check from each creating one.
     */
    public static MainThreadApp getInstance() {
        if (MainThreadApp.instance != null) {
            return MainThreadApp.instance;
        }
        synchronized (MainThreadApp.class) {
            if (MainThreadApp.instance == null) {
                MainThreadApp.instance = new MainThreadApp();
            }
            return MainThreadApp.instance;
        }
    }
    
    @Override
    public final void executeOnDiskIO(final Runnable runnable) {
        dispatcher.executor.execute(runnable);
    }

    @Override
    public final boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
    
    @Override
    public final void postToMainThread(final Runnable runnable) {
        final TaskDispatcher taskDispatcher = this.dispatcher;
        // lazily create the main-thread handler
        if (taskDispatcher.mainHandler == null) {
            // The lock on dispatcher.lock, together with the recheck, ensures that concurrent
            // first posts create only one handler.
            synchronized (taskDispatcher.lock) {
                if (taskDispatcher.mainHandler == null) {
                    taskDispatcher.mainHandler = TaskDispatcher.createHandler(Looper.getMainLooper());
                }
            }
        }
        taskDispatcher.mainHandler.post(runnable);
    }
}
