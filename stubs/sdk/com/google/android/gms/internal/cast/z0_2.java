package com.google.android.gms.internal.cast;

/**
 * Stand-in for the measurement SDK's event-name tables, which the shrinker merged under this name:
 * the short names of automatically logged events (r) and their full names (p), index by index.
 */
public final class z0_2 {
    private z0_2() {
    }

    public static String[] r = {"_aa", "_ac", "_xa", "_aq", "_ar", "_xu", "_ab", "_cd", "_ae", "_ui", "_ug",
            "_au", "_err", "_f", "_v", "_iap", "_nd", "_nf", "_no", "_nr", "_ou", "_s", "_e", "_ai", "_vs", "_ep",
            "_cmp"};
    public static String[] p = {"ad_activeview", "ad_click", "ad_exposure", "ad_query", "ad_reward",
            "adunit_exposure", "app_background", "app_clear_data", "app_exception", "app_remove", "app_upgrade",
            "app_update", "error", "first_open", "first_visit", "in_app_purchase", "notification_dismiss",
            "notification_foreground", "notification_open", "notification_receive", "os_update", "session_start",
            "user_engagement", "ad_impression", "screen_view", "ga_extra_parameter", "firebase_campaign"};
}
