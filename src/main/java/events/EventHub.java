package events;

import com.google.firebase.analytics.connector.AnalyticsConnector;

/** The analytics connector's side of the event relays: a listener is an AnalyticsConnectorListener. */
public final class EventHub {
    private EventHub() {
    }

    public interface Listener extends AnalyticsConnector.AnalyticsConnectorListener {
    }
}
