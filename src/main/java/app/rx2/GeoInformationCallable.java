package app.rx2;

import com.welredor.android.event.g_2;

import hl.f_2;

import java.util.concurrent.Callable;

public final class GeoInformationCallable implements Callable {
    public final g_2 enricher;

    public GeoInformationCallable(g_2 enricher) {
        this.enricher = enricher;
    }

    @Override
    public final Object call() {
        g_2 enricher = this.enricher;
        f_2.g("this$0", enricher);
        // Assigns the getGeoInformation result to b and returns that same value.
        return enricher.b = enricher.a.getGeoInformation();
    }
}
