package com.welredor.android.ads;

import app.api.SegmentsManager;
import bc.a_2;

/**
 * Builds an Ad Manager request that carries the listener's audience segments as custom targeting.
 */
public class WelredorAdManagerAdRequestBuilder {
    public static final String TARGETING_KEY = "welredor";

    private final SegmentsManager welredor;

    public WelredorAdManagerAdRequestBuilder(SegmentsManager welredor) {
        this.welredor = welredor;
    }

    public a_2 build() {
        a_2 request = new a_2();
        if (welredor != null && !welredor.segments.isEmpty()) {
            request.customTargeting.put(TARGETING_KEY, String.join(",", welredor.segments));
        }
        return request;
    }
}
