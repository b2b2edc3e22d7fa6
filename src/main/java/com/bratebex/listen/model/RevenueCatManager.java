/*
 * Wraps the BillingStandIn calls for buying premium and checking it. The first getInstance loads
 * the package list and starts the check for whether payments can be made. Purchases and
 * entitlement checks are passed straight through. The static updateState and updateFlag store
 * results in this manager's fields, and updateState also sets the app's premiumUser flag.
 */
package com.bratebex.listen.model;

import android.app.Activity;

import com.bratebex.listen.controller.ListenMainApplication;
import app.util.AppLog;
import com.renvolia.framework.controller.MainApplication;
import com.revenuecat.purchases.BillingStandIn;
import com.revenuecat.purchases.interfaces.Callback;

import java.util.ArrayList;

/**
 * The billing front end: the packages on offer and the listener's premium entitlement, which it
 * hands to the app object.
 */
public class RevenueCatManager {
    public static final String ENTITLEMENT_PREMIUM = "premium";

    private static RevenueCatManager instance = null;
    private ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
    public ArrayList<String> packages = new ArrayList<>();
    public boolean premium = false;
    public boolean canMakePayments = false;

    public static RevenueCatManager getInstance() {
        if (instance == null) {
            instance = new RevenueCatManager();
            // Filled once, when the instance is created; the list is not reloaded afterwards.
            instance.packages.addAll(BillingStandIn.getPackages());
            BillingStandIn.checkCanMakePayments(new ListenerBinding(instance, 0));
        }
        return instance;
    }

    /**
     * Counts every loaded package, with no filtering.
     */
    public int countPremiumPackages() {
        return packages.size();
    }

    public void purchasePackage(Activity activity, String premiumPackage, Callback<Boolean> callback) {
        AppLog.d("RC purchasePackage(" + premiumPackage + ")");
        // The outcome goes only to callback. premium changes only through updateState, not here.
        BillingStandIn.purchase(activity, premiumPackage, callback);
    }

    public void updateCustomerInfo() {
        BillingStandIn.checkEntitlement(ENTITLEMENT_PREMIUM, new Interpreter(this));
    }

    /**
     * active is unboxed into two boolean fields, so it must not be null. premium and
     * app.premiumUser are always set together.
     */
    public static void updateState(RevenueCatManager manager, Boolean active) {
        AppLog.d("RC premium: " + active);
        manager.premium = active;
        manager.app.premiumUser = active;
    }

    public static void updateFlag(RevenueCatManager manager, Boolean canMakePayments) {
        manager.canMakePayments = canMakePayments;
    }
}
