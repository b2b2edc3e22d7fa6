/*
 * Holds only a constant and a callback type, and the private constructor prevents instances.
 */
package app.transport;

import com.google.android.datatransport.Encoding;

/** The transport event store's parts its database functions use. */
public final class EventStore {
    private EventStore() {
    }

    /** The encoding of events stored without one. */
    public static final Encoding DEFAULT_ENCODING = Encoding.of("proto");

    /** A function run on the store's database or one of its cursors. */
    public interface Operation {
        /**
         * Input and result are untyped, so callers cast them to the database or cursor they
         * expect.
         */
        Object apply(Object input);
    }
}
