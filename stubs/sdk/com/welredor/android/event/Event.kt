// Stand-ins for the audience SDK's event enrichment: geo and ISP information
// added to an event, the cache of the geo lookup, the session id and the enrichment's outcome.
package com.welredor.android.event

import com.welredor.android.EventProperties
import io.reactivex.Maybe
import io.reactivex.Single

class EventEnricherImpl {
    /** The event with the geo/ISP and other information that arrives added to its properties. */
    fun c(event: EventProperties, geoIspInformation: Maybe<*>, watsonInformation: Maybe<*>): Single<EventProperties> =
        Single.zip(info(geoIspInformation, "geo"), info(watsonInformation, "watson")) { geo, watson ->
            event.copy(properties = event.properties + geo + watson)
        }

    private fun info(source: Maybe<*>, key: String): Single<Map<String, Any?>> =
        source.map<Map<String, Any?>> { mapOf(key to it) }.defaultIfEmpty(emptyMap()).toSingle()
}

fun interface GeoInformationProvider {
    fun getGeoInformation(): Any?
}

class g_2(@JvmField val a: GeoInformationProvider) {
    @JvmField var b: Any? = null
}

class SessionIdProviderImpl(@JvmField var i: String?)

class d_2 {
    /** An enriched event, or why it was not enriched. */
    data class a_2(val event: EventProperties?, val error: String?)
}
