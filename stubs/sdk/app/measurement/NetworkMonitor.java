package app.measurement;

/** Stand-in for the measurement library's network monitor (its internals cannot be had). */
public final class NetworkMonitor {
    public boolean connected;

    public boolean isConnected() {
        return connected;
    }
}
