package app.measurement;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for a Play services measurement internal (not to be had): the activity tracker with the
 * parts of its service and session that a background transition uses; it logs and keeps flags.
 */
public final class ActivityTracker {
    public final Service service = new Service();
    public final Session session = new Session();

    public void verifyThread() {
    }

    public static final class Service {
        public final Config config = new Config();
        private final Settings settings = new Settings();

        public Logger logger() {
            return new Logger();
        }

        public Settings settings() {
            return settings;
        }

        public Events events() {
            return new Events();
        }
    }

    public static final class Logger {
        public final Channel verbose = new Channel();
    }

    public static final class Channel {
        public void log(String message) {
            Log.v("Measurement", message);
        }
    }

    public static final class Settings {
        public final Flag backgroundState = new Flag();
    }

    public static final class Flag {
        public boolean value;

        public void set(boolean value) {
            this.value = value;
        }
    }

    public static final class Config {
        public boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static final class Events {
        public void logEvent(long timestamp, String origin, String name, Bundle params) {
            Log.v("Measurement", origin + " " + name + " " + params);
        }
    }

    public static final class Session {
        public final Timer timer = new Timer();

        public void end(long elapsed, boolean a, boolean b) {
        }
    }

    public static final class Timer {
        public void cancel() {
        }
    }
}
