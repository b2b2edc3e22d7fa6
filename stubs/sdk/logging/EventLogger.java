package logging;

import android.os.Bundle;

import com.google.android.gms.internal.ads.r0_2;

import events.EventHub;

/**
 * Stand-in for Crashlytics' analytics listener, which the served AAR keeps package-private: the
 * sink of the event relays. It logs each message with its code.
 */
public class EventLogger implements EventHub.Listener {

    public void log(int code, Bundle extras) {
        r0_2.f("analytics message " + code + ": " + extras);
    }

    @Override
    public void onMessageTriggered(int id, Bundle extras) {
        log(id, extras);
    }
}
