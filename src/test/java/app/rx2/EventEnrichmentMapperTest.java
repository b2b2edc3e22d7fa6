/*
 * Checks that EventEnrichmentMapper.apply returns a Single for any item. An EventProperties comes
 * back with a geo entry taken from the GeoInformationCallable's Maybe, and any other item comes
 * back as it was.
 */
package app.rx2;

import static org.junit.Assert.assertEquals;

import com.welredor.android.EventProperties;
import com.welredor.android.event.EventEnricherImpl;
import com.welredor.android.event.g_2;

import io.reactivex.Maybe;
import io.reactivex.Single;

import org.junit.Test;

import java.util.Map;

/** The SDK's event enrichment: an event gets the geo information, which its lookup keeps; other items pass. */
public class EventEnrichmentMapperTest {
    @Test
    public void eventsGetTheGeoInformationAndOtherItemsPassUnchanged() throws Exception {
        g_2 geo = new g_2(() -> "GB");
        EventEnrichmentMapper mapper = new EventEnrichmentMapper(new EventEnricherImpl(), Maybe.fromCallable(new GeoInformationCallable(geo)), Maybe.empty());

        // apply is declared to return an Object, so its result is cast to Single and blocked on.
        // The event keeps its duration and gains geo.
        EventProperties event = (EventProperties) ((Single<?>) mapper.apply(new EventProperties("Play", Map.of("duration", 90)))).blockingGet();
        assertEquals(Map.of("duration", 90, "geo", "GB"), event.getProperties());
        // After the enrichment, geo.b holds the value returned by the supplier passed to g_2.
        assertEquals("GB", geo.b);
        // A plain String is not an event and is emitted unchanged.
        assertEquals("station", ((Single<?>) mapper.apply("station")).blockingGet());
    }
}
