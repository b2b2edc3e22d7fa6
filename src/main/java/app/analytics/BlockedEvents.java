/*
 * One static set shared by every caller; nothing here adds to it.
 */
package app.analytics;

import java.util.HashSet;

/** Event names the relays never pass on; the set starts empty. */
public final class BlockedEvents {
    private BlockedEvents() {
    }

    public static HashSet<String> names = new HashSet<>();
}
