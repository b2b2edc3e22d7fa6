package app.analytics;

import android.os.Bundle;

import com.android.billingclient.api.e0_2;
import com.google.android.gms.internal.cast.z0_2;

import logging.EventLogger;
import tracking.Interpreter;

/**
 * An {@link Interpreter.EventListener event subscriber} that passes an event
 * on to the relay's sink when its name is in
 * {@link FilteredEventRelay#eventNames the allow-list}.
 */
public final class EventForwarder implements Interpreter.EventListener {

    /**
     * Read for its allow-list and sink; the sink is always an EventLogger because the relay's
     * constructor only accepts one.
     */
    public final FilteredEventRelay relay;

    public EventForwarder(FilteredEventRelay relay) {
        this.relay = relay;
    }

    /**
     * Sends the event name to the sink if it is present in the filter,
     * otherwise it's no-op.
     */
    @Override
    public final void onEvent(
            long timestampInMillis,
            String category,
            String eventName,
            Bundle eventProperties
    ) {
        // Names outside the allow-list are dropped. While the set is empty nothing passes, and a
        // null name passes only if null was added.
        if (!relay.eventNames.contains(eventName)) return;
        Bundle bundle = new Bundle();
        // Translate the name through the two lookup tables; keep the original if there is no match.
        String mappedName = e0_2.s(eventName, z0_2.r, z0_2.p);
        bundle.putString(
                "events",
                mappedName != null ? mappedName : eventName
        );
        ((EventLogger) relay.sink).log(
                2,
                bundle
        );
    }
}
