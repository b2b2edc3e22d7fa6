package com.revenuecat.purchases;

import android.app.Activity;

import com.revenuecat.purchases.interfaces.Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the purchases (billing) SDK behind RevenueCatManager: there is no store here. It
 * offers one package, takes no payment and answers unpaid; only a test's own call to
 * setEntitlementActiveForTest changes that answer.
 */
public final class BillingStandIn {
    private static boolean entitlementActive = false;

    private BillingStandIn() {
    }

    public static void setEntitlementActiveForTest(boolean active) {
        entitlementActive = active;
    }

    public static List<String> getPackages() {
        return new ArrayList<>(Arrays.asList("premium_monthly"));
    }

    public static void checkEntitlement(String entitlement, Callback<Boolean> callback) {
        callback.onReceived(entitlementActive);
    }

    public static void checkCanMakePayments(Callback<Boolean> callback) {
        callback.onReceived(false);
    }

    /** No payment is taken: the purchase never completes. */
    public static void purchase(Activity activity, String premiumPackage, Callback<Boolean> callback) {
        callback.onReceived(false);
    }
}
