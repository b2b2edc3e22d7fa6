/*
 * Single shared decider that parses the migrationPromo configuration value afresh on each call and
 * uses the migrationPromoDisplayed preference as a once-only flag.
 */
package com.bratebex.listen.model.migration;

import com.bratebex.listen.controller.ListenMainApplication;
import com.google.gson.Gson;
import com.renvolia.framework.controller.MainApplication;

import app.api.ApiUrls;

/**
 * Decides whether the promotion of the app's successor (configuration value "migrationPromo") is
 * shown, and how. It is shown once.
 */
public class MigrationPromoManager {

    public enum PromotionType {
        NONE, FULL_SCREEN, DRAWER
    }

    private static final String PREF_DISPLAYED = "migrationPromoDisplayed";

    private static MigrationPromoManager instance = null;
    private ListenMainApplication app = (ListenMainApplication) MainApplication.instance;

    public static MigrationPromoManager getInstance() {
        if (instance == null) {
            instance = new MigrationPromoManager();
        }
        return instance;
    }

    /**
     * Null when the configuration has no promotion or it cannot be read.
     */
    public MigrationPromoItem getItem() {
        try {
            // A missing value parses to null, and malformed JSON throws, which is also turned into
            // null.
            return new Gson().fromJson(app.globalConfigFeed.getValue(ApiUrls.appCode, "migrationPromo"), MigrationPromoItem.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Marks the promotion as shown when it returns one.
     */
    public PromotionType showDialog() {
        MigrationPromoItem item = getItem();
        // Only the presence of the preference is tested, not its value.
        if (item == null || app.prefs.contains(PREF_DISPLAYED)) {
            return PromotionType.NONE;
        }
        // The flag is written and committed before returning, so a promotion counts as displayed
        // even if the screen never shows it.
        app.prefs.putBoolean(PREF_DISPLAYED, true);
        app.prefs.commit();
        // Any type other than "drawer", null included, gives FULL_SCREEN.
        return "drawer".equals(item.type) ? PromotionType.DRAWER : PromotionType.FULL_SCREEN;
    }
}
