/*
 * Makes every feed an Observable and keeps one static debug-logging flag that all feeds share.
 */
package app.feed;

import java.util.Observable;

/** Root of the app's feeds; the switch turns on logging of every request and reply. */
public class BaseFeed extends Observable {
    public static boolean debugLogging = false;

    public static void setDebugLogging(boolean enabled) {
        debugLogging = enabled;
    }
}
