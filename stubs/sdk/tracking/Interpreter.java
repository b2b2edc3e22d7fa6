package tracking;

import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the measurement SDK's event source, which no served package holds: it hands each
 * logged event to every registered listener.
 */
public class Interpreter {

    public interface EventListener {
        void onEvent(long timestampInMillis, String category, String eventName, Bundle eventProperties);
    }

    public final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    public void logEvent(String category, String eventName, Bundle eventProperties) {
        long now = System.currentTimeMillis();
        for (EventListener listener : listeners) {
            listener.onEvent(now, category, eventName, eventProperties);
        }
    }
}
