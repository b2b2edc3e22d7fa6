/*
 * RxJava mapping function that turns each stream item into a Single. EventProperties items go
 * through EventEnricherImpl.c together with two Maybe sources captured at construction. The same
 * two Maybe instances are passed for every item, so all events this mapper sees share them.
 */
package app.rx2;

import com.welredor.android.EventProperties;
import com.welredor.android.event.EventEnricherImpl;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Function;

public final class EventEnrichmentMapper implements Function {
    public final EventEnricherImpl enricher;
    public final io.reactivex.Maybe geoIspInformation;
    public final io.reactivex.Maybe watsonInformation;

    public EventEnrichmentMapper(EventEnricherImpl eventEnricherImpl, io.reactivex.Maybe geoIspInformation, io.reactivex.Maybe watsonInformation) {
        this.enricher = eventEnricherImpl;
        this.geoIspInformation = geoIspInformation;
        this.watsonInformation = watsonInformation;
    }

    @Override
    public final Object apply(Object it) {
        EventEnricherImpl eventEnricherImpl = this.enricher;
        io.reactivex.Maybe geoIspInformation = this.geoIspInformation;
        io.reactivex.Maybe watsonInformation = this.watsonInformation;
        // The captured values and the item itself are each checked first. Any null throws
        // NullPointerException before enrichment starts.
        Intrinsics.checkNotNullParameter(eventEnricherImpl, "this$0");
        Intrinsics.checkNotNullParameter(geoIspInformation, "$geoIspInformation");
        Intrinsics.checkNotNullParameter(watsonInformation, "$watsonInformation");
        Intrinsics.checkNotNullParameter(it, "it");
        // Only EventProperties go through enrichment with both information sources. Any other item
        // is handed to Single.just unchanged, so mixed streams keep their non-event items.
        return it instanceof EventProperties ? eventEnricherImpl.c((EventProperties) it, geoIspInformation, watsonInformation) : io.reactivex.Single.just(it);
    }
}
