/*
 * Lazily creates one shared tracker whose event, screen and view calls only write debug log lines.
 */
package app.api;

import analytics.AnalyticsManager;

import app.util.AppLog;

/**
 * The app's analytics calls: events, screens and page views, logged with the user id when one is
 * set. Advert impressions and clicks go to the manager's logger, which sends them to its queue.
 */
public final class AnalyticsTracker {
    private static AnalyticsTracker instance;

    public String userId;
    public AnalyticsManager manager;

    /**
     * Synchronized, so concurrent first calls still create a single tracker.
     */
    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void logEvent(String category, String action, String label, long value) {
        AppLog.d("ANA event " + category + "/" + action + "/" + label + "/" + value + " user " + userId);
    }

    public void logScreen(String screen) {
        AppLog.d("ANA screen " + screen + " user " + userId);
    }

    public void trackPageView(String prefix, String url) {
        // Prefix and URL are joined without a separator; for example, "/home" and "/news" log the
        // screen "/home/news".
        logScreen(prefix + url);
    }

    public void trackShowView(String type, Object showId) {
        // For example, type podcast and id 42 log the screen "/podcast/42/".
        logScreen("/" + type + "/" + showId + "/");
    }

    public void trackSeasonSelected(String type, Object showId, String season) {
        // Logged with the type as category, season as action, "showId/season" as label and a value
        // of 0.
        logEvent(type, "season", showId + "/" + season, 0);
    }

    public void trackAdImpression(String advertId) {
        // manager must be assigned before any advert call, because it is dereferenced directly.
        manager.logger.logAdvertDidAppear(advertId);
    }

    public void trackAdClick(String advertId) {
        manager.logger.logAdvertClick(advertId);
    }
}
