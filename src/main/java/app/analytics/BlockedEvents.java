package app.analytics;

import java.util.Arrays;
import java.util.HashSet;

/** Event names the relays never pass on: the measurement SDK's own internal events. */
public final class BlockedEvents {
    private BlockedEvents() {
    }

    public static HashSet<String> names = new HashSet<>(Arrays.asList("_in", "_iapx", "campaign_details"));
}
