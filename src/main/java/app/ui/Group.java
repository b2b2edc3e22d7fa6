/*
 * Holds one group's stop callback and its flag word; PendingStop only carries a reference to the
 * group it was made for.
 */
package app.ui;

/**
 * A group of running parts under one callback, which hears when the group stops. The low two flag
 * bits are its running states; a pending stop, posted for later, ends the group only if it still has
 * its callback and runs then.
 */
public class Group {
    public Runnable callback;
    public int flags;

    /** Clears the running states and tells the callback, which the group then lets go. */
    public void stop() {
        Runnable stopped = callback;
        // The field is cleared before the callback runs, so a callback that calls stop again finds
        // null and is not run twice.
        callback = null;
        // ~3 clears only bits 0 and 1, so flags 0b1011 becomes 0b1000 and the higher bits survive.
        flags &= ~3;
        if (stopped != null) {
            stopped.run();
        }
    }

    public static final class PendingStop {
        public final Group outer;

        public PendingStop(Group outer) {
            this.outer = outer;
        }
    }
}
