// Stand-in for a class of the audience SDK that R8 placed under this package (not Compose code): the
// reader of a query that keeps no state, and the Room converter of an event's segments (a JSON array).
package androidx.compose.ui.platform

import app.query.state.CrdtReader
import app.query.state.QueryContext
import com.welredor.queryengine.state.CRDTState
import events.Event
import kotlinx.serialization.json.Json

class s_2 : CrdtReader<Unit, Any?> {
    override fun toCrdtState(input: Event<Any?>, q: QueryContext): CRDTState? = null

    override fun read(state: CRDTState?, q: QueryContext) = Unit

    companion object {
        @JvmStatic
        fun l(value: String?): List<String>? = value?.let { Json.decodeFromString<List<String>>(it) }

        @JvmStatic
        fun fromSegments(segments: List<String>?): String? = segments?.let { Json.encodeToString(it) }
    }
}
