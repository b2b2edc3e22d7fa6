package support;

/** Stand-in for a log call inside Play services code merged into the SDK's classes; logs nothing. */
public final class Logger {

    public static void i() {
    }
}
