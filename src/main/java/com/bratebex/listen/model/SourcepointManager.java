/*
 * Single shared holder of the consent library and of the vendor set it last reported.
 * buildGDPRConsentLib must run with an Activity before loadMessage does anything. The library then
 * calls onConsentReady, which stores the vendors and tells ConsentHub.
 */
package com.bratebex.listen.model;

import android.app.Activity;

import com.bratebex.listen.controller.ListenMainApplication;
import app.util.AppLog;
import com.renvolia.framework.controller.MainApplication;

import java.util.HashSet;
import java.util.Set;

import app.api.ApiUrls;
import app.api.ConsentHub;
import consent.ConsentStandIn;

/**
 * The consent platform: on when the configuration does not turn it off. Once the platform
 * reports the listener's choices, ConsentHub tells the waiting screen.
 */
public class SourcepointManager implements ConsentStandIn.Listener {

    public interface SourcepointEventHandler {
    }

    public static final String VENDOR_COVATIC = "covatic";

    private static SourcepointManager instance = null;
    private ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
    private ConsentStandIn consentLib;
    /**
     * Empty until the first onConsentReady, so hasCovaticConsent is false until the listener's
     * choices arrive.
     */
    private Set<String> consentedVendors = new HashSet<>();

    public static SourcepointManager getInstance() {
        if (instance == null) {
            instance = new SourcepointManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        // Only the value "false", in any letter case, turns consent off. A missing key or any
        // other value leaves it on.
        return !"false".equalsIgnoreCase(app.globalConfigFeed.getValue(ApiUrls.appCode, "sourcepointEnabled"));
    }

    public boolean hasCovaticConsent() {
        return consentedVendors.contains(VENDOR_COVATIC);
    }

    public void buildGDPRConsentLib(Activity activity) {
        // Replaces any earlier library instance. The new one is bound to this activity and reports
        // back to this manager.
        consentLib = new ConsentStandIn(activity, this);
    }

    public void loadMessage() {
        if (consentLib != null) {
            consentLib.loadMessage();
        }
    }

    @Override
    public void onConsentReady(Set<String> vendors) {
        AppLog.d("GDPR onConsentReady(" + vendors + ")");
        // The reported set replaces the previous one and is not merged with it.
        consentedVendors = vendors;
        ConsentHub.getInstance().onConsentReady();
    }
}
