/*
 * Checks two relays that forward an Interpreter's events to an EventLogger, using a logger
 * subclass that records each call instead of logging. The first test expects a plain EventRelay to
 * pass only one of four events; the second sets up name lists before sending and checks which
 * names pass a FilteredEventRelay and under which name each is logged.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.android.gms.internal.cast.z0_2;

import java.util.ArrayList;
import java.util.List;

import logging.EventLogger;
import tracking.Interpreter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventRelayTest {

    /**
     * Keeps codes and bundles in two parallel lists, so index i of each list belongs to the same
     * log call.
     */
    static final class RecordingLogger extends EventLogger {
        final List<Integer> codes = new ArrayList<>();
        final List<Bundle> messages = new ArrayList<>();

        @Override
        public void log(int code, Bundle extras) {
            codes.add(code);
            messages.add(extras);
        }
    }

    @Test
    public void relayPassesNameTimeAndParamsButNotCrashesOrBlockedNames() {
        Interpreter interpreter = new Interpreter();
        RecordingLogger logger = new RecordingLogger();
        // The relay is never kept in a variable; the test only drives the interpreter after this,
        // so constructing the relay is what hooks it to the interpreter.
        new EventRelay(interpreter, logger);
        BlockedEvents.names.add("internal_event");
        Bundle params = new Bundle();
        params.putString("station", "abc");

        // Only this first call is expected to reach the logger. Each of the next three changes one
        // thing: a crash origin, a blocked name, or a null origin.
        interpreter.logEvent("app", "play_started", params);
        interpreter.logEvent("crash", "play_started", params);
        interpreter.logEvent("app", "internal_event", params);
        interpreter.logEvent(null, "play_started", params);

        assertEquals(1, logger.messages.size());
        assertEquals(3, (int) logger.codes.get(0));
        Bundle message = logger.messages.get(0);
        assertEquals("play_started", message.getString("name"));
        assertEquals("abc", message.getBundle("params").getString("station"));
        assertEquals(true, message.getLong("timestampInMillis") > 0);
    }

    @Test
    public void filteredRelayPassesOnlyAllowedNamesUnderTheirFullNames() {
        Interpreter interpreter = new Interpreter();
        RecordingLogger logger = new RecordingLogger();
        FilteredEventRelay relay = new FilteredEventRelay(interpreter, logger);
        z0_2.r = new String[] {"_so"};
        z0_2.p = new String[] {"station_opened_in_full"};
        // Both the short and the full spelling are allowed but _sc is not, so two of the three
        // events below pass. With the arrays set above, _so is expected to arrive as
        // station_opened_in_full.
        relay.eventNames.add("_so");
        relay.eventNames.add("station_opened");

        interpreter.logEvent("app", "_so", new Bundle());
        interpreter.logEvent("app", "station_opened", new Bundle());
        interpreter.logEvent("app", "_sc", new Bundle());

        assertEquals(2, logger.messages.size());
        assertEquals(2, (int) logger.codes.get(0));
        assertEquals("station_opened_in_full", logger.messages.get(0).getString("events"));
        assertEquals("station_opened", logger.messages.get(1).getString("events"));
    }
}
