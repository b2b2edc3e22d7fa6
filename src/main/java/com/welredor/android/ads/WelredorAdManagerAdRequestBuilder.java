// Stand-in for the audience SDK's Ad Manager request builder, under the name
// InterstitialAdTask calls.
package com.welredor.android.ads;

import bc.a_2;

import com.welredor.android.Welredor;

/**
 * Builds an Ad Manager request that carries the listener's audience cohorts, as the audience SDK
 * computed them, as custom targeting.
 */
public class WelredorAdManagerAdRequestBuilder {
    /**
     * The key under which the joined cohorts are stored in custom targeting.
     */
    public static final String TARGETING_KEY = "welredor";

    private final Welredor welredor;

    public WelredorAdManagerAdRequestBuilder(Welredor welredor) {
        this.welredor = welredor;
    }

    public a_2 build() {
        a_2 request = new a_2();
        // A null SDK or an empty cohort list returns a request with no targeting. Otherwise
        // cohorts a and b become "a,b".
        if (welredor != null && !welredor.getCohorts().isEmpty()) {
            request.customTargeting.put(TARGETING_KEY, String.join(",", welredor.getCohorts()));
        }
        return request;
    }
}
