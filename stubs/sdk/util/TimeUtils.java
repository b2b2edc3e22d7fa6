package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Part of the replacement for the bundled audience SDK: its time helpers. A period is one day. */
public final class TimeUtils {
    public static final long PERIOD_MILLIS = TimeUnit.DAYS.toMillis(1);

    public static int toDayIndex(long millis) {
        return (int) TimeUnit.MILLISECONDS.toDays(millis + timezoneOffset());
    }

    public static int toDay(long millis) {
        return toDayIndex(millis);
    }

    public static long toSeconds(long millis) {
        return TimeUnit.MILLISECONDS.toSeconds(millis);
    }

    public static long timezoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    public static String formatTimestamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(millis));
    }

    public static String format(long millis) {
        return formatTimestamp(millis);
    }

    /** The time at the given offset from UTC. */
    public static String format(long millis, long offset) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis + offset));
    }

    /** Whether a period has passed from the last lifecycle run to the given time. */
    public static boolean hasElapsed(long millis, long lastLifecycle) {
        return millis - lastLifecycle >= PERIOD_MILLIS;
    }

    public static boolean isNewPeriod(long millis, long lastLifecycle) {
        return hasElapsed(millis, lastLifecycle);
    }
}
