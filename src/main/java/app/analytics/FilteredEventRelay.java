package app.analytics;

import java.util.HashSet;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import logging.EventLogger;
import tracking.Interpreter;

/**
 * Registers an {@link EventForwarder} that passes events whose names are in
 * {@link #eventNames} on to the sink.
 */
public final class FilteredEventRelay {

    public final AnalyticsConnector.AnalyticsConnectorListener sink;

    /**
     * Starts empty, so the registered forwarder passes nothing on until names are added to this
     * set.
     */
    public final HashSet<String> eventNames;

    public FilteredEventRelay(Interpreter interpreter, EventLogger sink) {
        this.sink = sink;
        interpreter.registerListener(new EventForwarder(this));
        this.eventNames = new HashSet<>();
    }
}
