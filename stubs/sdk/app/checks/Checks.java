package app.checks;

/** Stand-in for the measurement library's precondition helper (its internals cannot be had). */
public final class Checks {

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
