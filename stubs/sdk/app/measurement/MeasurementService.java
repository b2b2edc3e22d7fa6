package app.measurement;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

/** Stand-in for the measurement library's upload service (its internals cannot be had): the state and calls its upload callback uses. */
public final class MeasurementService {
    public ArrayList uploadingRowIds;
    public ArrayList skippedRowIds;
    public MeasurementStore store;
    public NetworkMonitor network;
    public long nextUploadTime;
    public long uploadDisabledTime;
    public boolean uploading;
    public final Prefs prefs = new Prefs();
    private final Logger logger = new Logger();

    public static final class Prefs {
        public final AtomicLong lastSuccessfulUpload = new AtomicLong();
        public final AtomicLong lastFailedUpload = new AtomicLong();
        public final AtomicLong lastServerBackoff = new AtomicLong();
    }

    public static final class Channel {
        public void logPair(Object first, Object second, String message) {
        }

        public void log(String message, Object value) {
        }
    }

    public static final class Logger {
        public final Channel verbose = new Channel();
        public final Channel error = new Channel();
    }

    public static final class Worker {
        public void checkOnWorkerThread() {
        }
    }

    public static void checkRegistered(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public Worker getWorker() {
        return new Worker();
    }

    public Logger getLogger() {
        return logger;
    }

    public void checkInitialized() {
    }

    public void rescheduleUpload() {
    }

    public boolean hasPendingUploads() {
        return false;
    }

    public void startUpload() {
    }

    public void finishUpload() {
    }
}
