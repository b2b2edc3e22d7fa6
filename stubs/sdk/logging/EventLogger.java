package logging;

import android.os.Bundle;

import app.util.AppLog;

import com.google.firebase.analytics.connector.AnalyticsConnector;

/**
 * Stand-in for Crashlytics' analytics listener, which the served AAR keeps package-private: the
 * sink of the event relays. It logs each message with its code.
 */
public class EventLogger implements AnalyticsConnector.AnalyticsConnectorListener {

    public void log(int code, Bundle extras) {
        AppLog.d("analytics message " + code + ": " + extras);
    }

    @Override
    public void onMessageTriggered(int id, Bundle extras) {
        log(id, extras);
    }
}
