/*
 * Base schedule entry built from an XML element. parse keeps the element and copies its status,
 * its start time as epoch milliseconds and its duration in milliseconds. Subclasses use the int
 * constructor and extend parse with their own attributes.
 */
package app.playout;

import app.util.AppLog;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.w3c.dom.Element;

import schedule.DateFormats;

public class ScheduleItem {
    public Element element = null;
    public String status;
    public long startMillis;
    public int durationMillis;
    public String durationText;
    public String title;

    public ScheduleItem() {
    }

    public void parse(Element e) {
        element = e;
        status = element.getAttribute("status");
        String timeString;
        timeString = element.getAttribute("time");
        // DOM getAttribute returns an empty string rather than null for a missing attribute, so
        // this branch always runs and an absent time ends at the current time.
        if (timeString != null) {
            Calendar startCal = new GregorianCalendar();
            try {
                startCal.setTime(DateFormats.timeFormat.parse(timeString));
            } catch (ParseException e1) {
                // The retries rewrite the text cumulatively: a text ending in Z becomes one ending
                // in -0000, and the third try appends another -0000 to that.
                timeString = timeString.replace("Z", "-0000");
                try {
                    startCal.setTime(DateFormats.timeFormat.parse(timeString));
                } catch (ParseException e2) {
                    timeString = timeString + "-0000";
                    try {
                        startCal.setTime(DateFormats.timeFormat.parse(timeString));
                    } catch (ParseException e3) {
                        AppLog.w("Can't parse time (" + timeString + ") - defaulting to current time");
                        startCal.setTime(new Date());
                    }
                }
            }
            startMillis = startCal.getTimeInMillis();
        }
        // Parse the duration. Default to 60 minutes if we cannot parse.
        durationText = element.getAttribute("duration");
        if (durationText != null) {
            try {
                Date date = DateFormats.durationFormat.parse(durationText);
                // Only the parsed time of day counts: hours 1, minutes 30 and seconds 0 give 1000
                // * 5400 = 5,400,000 ms.
                durationMillis = 1000 * (date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds());
            } catch (ParseException e1) {
                AppLog.w(new StringBuilder("Can't parse duration (").append(durationText).append(") - defaulting to 00:00").toString());
                durationMillis = 1000 * (60 * 60);
            }
        }
    }

    /**
     * Leaves every field at its default until parse runs.
     */
    public ScheduleItem(int ignored) {
    }

}
