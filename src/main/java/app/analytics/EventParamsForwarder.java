package app.analytics;

import android.os.Bundle;

import logging.EventLogger;
import tracking.Interpreter;

/**
 * An {@link Interpreter.EventListener event subscriber} that passes every
 * event with a category other than "crash" and a name not in
 * {@link BlockedEvents} on to the relay's sink, together with its timestamp
 * and parameters.
 */
public final class EventParamsForwarder implements Interpreter.EventListener {

    public final EventRelay relay;

    public EventParamsForwarder(EventRelay relay) {
        this.relay = relay;
    }

    @Override
    public final void onEvent(
            long timestampInMillis,
            String category,
            String eventName,
            Bundle eventProperties
    ) {
        // A null category is dropped here, before equals could be called on it.
        if (category == null) return;
        if (category.equals("crash"))       return;
        if (BlockedEvents.names.contains(eventName)) return;

        Bundle bundle = new Bundle();
        bundle.putString("name", eventName);
        bundle.putLong("timestampInMillis", timestampInMillis);
        // Properties go in nested under "params". The sink receives code 3, unlike the allow-list
        // forwarder's 2.
        bundle.putBundle("params", eventProperties);
        ((EventLogger) relay.sink).log(3, bundle);
    }
}
