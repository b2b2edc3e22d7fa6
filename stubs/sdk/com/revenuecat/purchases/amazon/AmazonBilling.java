package com.revenuecat.purchases.amazon;

/**
 * Stand-in for the billing SDK's Amazon store, under the shrinker's name for its posted step; there
 * is no Amazon store here, so the step has nothing to do.
 */
public class AmazonBilling {
    public static void a(AmazonBilling billing) {
    }
}
