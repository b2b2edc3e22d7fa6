package sync;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/** datatransport's synchronization guard: a section is the work it runs under its lock. */
public final class Guard {
    private Guard() {
    }

    public interface Section extends SynchronizationGuard.CriticalSection<Object> {
    }
}
