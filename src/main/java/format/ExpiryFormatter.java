/*
 * Formats an expiry as localized text through the ListenMainApplication instance, which
 * MainApplication.instance must be.
 */
package format;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

/**
 * The time left until an expiry as text, in its largest whole unit: "3 days", "1 hour",
 * "20 minutes". A time already past gives "0 minutes".
 */
public final class ExpiryFormatter {

    private ExpiryFormatter() {
    }

    public static String format(long expiryEpochMs) {
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        // Integer division truncates: 90 minutes left gives hours 1 and days 0, so the result is
        // "1" plus the time_hour string. A past expiry clamps to 0.
        long minutes = Math.max(0, (expiryEpochMs - System.currentTimeMillis()) / 60000);
        long hours = minutes / 60;
        long days = hours / 24;
        if (days > 0) {
            return days + " " + app.getLocalizedString(days == 1 ? "time_day" : "time_days");
        } else if (hours > 0) {
            return hours + " " + app.getLocalizedString(hours == 1 ? "time_hour" : "time_hours");
        }
        return minutes + " " + app.getLocalizedString(minutes == 1 ? "time_minute" : "time_minutes");
    }
}
