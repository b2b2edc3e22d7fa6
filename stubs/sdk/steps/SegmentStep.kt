// Stand-in for the audience SDK's reader of a query that keeps no state.
package steps

import app.query.state.CrdtReader
import app.query.state.QueryContext
import com.welredor.queryengine.state.CRDTState
import events.Event
import state.EmptyState

class SegmentStep : CrdtReader<Any?, Any?> {
    override fun toCrdtState(input: Event<Any?>, q: QueryContext): CRDTState? = null

    override fun read(state: CRDTState?, q: QueryContext): Any? = EmptyState
}
