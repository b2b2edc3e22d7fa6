/*
 * Checks that the Architecture Components task executor uses the app's executor: disk work runs on
 * a thread named main_thread_app_disk_io, and tasks posted to the main thread run only when the
 * Robolectric main looper is idled.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainThreadAppTest {

    @Test
    public void theLibrariesTasksRunOnTheAppsExecutorOnceItHasStarted() throws Exception {
        AtomicReference<String> disk = new AtomicReference<>();
        CountDownLatch ran = new CountDownLatch(1);
        ArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
            disk.set(Thread.currentThread().getName());
            ran.countDown();
        });
        // The disk task runs on another thread, so the latch caps the wait at five seconds.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals("main_thread_app_disk_io", disk.get());

        AtomicReference<Boolean> onMain = new AtomicReference<>();
        ArchTaskExecutor.getInstance().postToMainThread(() -> onMain.set(ArchTaskExecutor.getInstance().isMainThread()));
        // Still null here, because the paused main looper has not yet run its queue.
        assertEquals(null, onMain.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onMain.get());
    }
}
