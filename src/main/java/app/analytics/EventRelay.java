package app.analytics;

import events.EventHub;
import logging.EventLogger;
import tracking.Interpreter;

/**
 * Registers an {@link EventParamsForwarder} that passes events on to the sink.
 */
public final class EventRelay {

    /**
     * Always an EventLogger, since the constructor only accepts one; the forwarder casts it back.
     */
    public final EventHub.Listener sink;

    public EventRelay(Interpreter interpreter, EventLogger sink) {
        this.sink = sink;
        interpreter.registerListener(new EventParamsForwarder(this));
    }
}
