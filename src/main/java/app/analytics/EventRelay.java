package app.analytics;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import logging.EventLogger;
import tracking.Interpreter;

/**
 * Registers an {@link EventParamsForwarder} that passes events on to the sink.
 */
public final class EventRelay {

    /**
     * Always an EventLogger, since the constructor only accepts one; the forwarder casts it back.
     */
    public final AnalyticsConnector.AnalyticsConnectorListener sink;

    public EventRelay(Interpreter interpreter, EventLogger sink) {
        this.sink = sink;
        interpreter.registerListener(new EventParamsForwarder(this));
    }
}
