package app.analytics;

import java.util.Arrays;
import java.util.HashSet;

/** Event names the relays never pass on: the measurement SDK's own internal events. */
public final class BlockedEvents {
    private BlockedEvents() {
    }

    public static HashSet<String> names = new HashSet<>(Arrays.asList("_in", "_xa", "_xu", "_aq", "_aa", "_ai",
            "_ac", "campaign_details", "_ug", "_iapx", "_exp_set", "_exp_clear", "_exp_activate", "_exp_timeout",
            "_exp_expire"));
}
