package com.revenuecat.purchases.amazon.handler;

import com.amazon.device.iap.model.RequestId;

/**
 * Stand-in for the billing SDK's Amazon product-data handler, under the shrinker's name for its posted
 * step on one request; there is no Amazon store here, so no request is open and the step has nothing to do.
 */
public class ProductDataHandler {
    public static void a(ProductDataHandler handler, RequestId requestId) {
    }
}
