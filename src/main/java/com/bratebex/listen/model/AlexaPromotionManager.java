/*
 * Decides whether to offer linking the voice assistant account, and offers it at most once.
 * showDialog checks the AlexaManager status and a flag in the app preferences; on the first call
 * that qualifies it stores the flag and returns LINK_ACCOUNT, and every later call returns NONE.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import app.api.AlexaManager;

/**
 * Offers linking the voice assistant once, when the app offers linking and it is not done yet.
 */
public class AlexaPromotionManager {

    public enum PromotionType {
        NONE, LINK_ACCOUNT
    }

    private static final String PREF_DISPLAYED = "alexaPromotionDisplayed";

    private static AlexaPromotionManager instance = null;
    private ListenMainApplication app = (ListenMainApplication) MainApplication.instance;

    /**
     * Created on the first call and reused afterwards; the app object is captured when the
     * instance is built.
     */
    public static AlexaPromotionManager getInstance() {
        if (instance == null) {
            instance = new AlexaPromotionManager();
        }
        return instance;
    }

    /**
     * Marks the promotion as shown when it returns one.
     */
    public PromotionType showDialog() {
        // Any status other than 1 means no offer. The flag counts as set by its presence alone,
        // whatever value it holds.
        if (AlexaManager.getInstance().status != 1 || app.prefs.contains(PREF_DISPLAYED)) {
            return PromotionType.NONE;
        }
        // The flag is written and committed before returning, so the offer is not repeated even if
        // the caller never shows the dialog.
        app.prefs.putBoolean(PREF_DISPLAYED, true);
        app.prefs.commit();
        return PromotionType.LINK_ACCOUNT;
    }
}
