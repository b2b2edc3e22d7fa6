/*
 * Pairs a string value with a long time given at construction; both fields stay public and
 * mutable.
 */
package app.playout;

public final class TimedEntry {
    public String value;
    public long time;

    public TimedEntry(String value, long time) {
        this.value = value;
        this.time = time;
    }

}
