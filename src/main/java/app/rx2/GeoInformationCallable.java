/*
 * Callable that fetches geo information through enricher.a, stores it in enricher.b and returns
 * that same value. Each call overwrites the stored result.
 */
package app.rx2;

import com.welredor.android.event.g_2;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Callable;

public final class GeoInformationCallable implements Callable {
    public final g_2 enricher;

    public GeoInformationCallable(g_2 enricher) {
        this.enricher = enricher;
    }

    @Override
    public final Object call() {
        g_2 enricher = this.enricher;
        Intrinsics.checkNotNullParameter(enricher, "this$0");
        return enricher.b = enricher.a.getGeoInformation();
    }
}
