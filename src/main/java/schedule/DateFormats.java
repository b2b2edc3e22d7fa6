/*
 * Shares two fixed-pattern formatters with the UK locale, so their digits and symbols do not vary
 * with the device's locale.
 */
package schedule;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** The formats of a schedule item's attributes: time as 2024-05-01T10:00:00-0000, duration as 01:30:00. */
public final class DateFormats {
    public static final DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.UK);
    public static final DateFormat durationFormat = new SimpleDateFormat("HH:mm:ss", Locale.UK);

    private DateFormats() {
    }
}
