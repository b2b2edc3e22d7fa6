// Stand-in for the audience SDK's reader of a query that keeps no state (not in the first commit).
package callbacks

import app.query.state.CrdtReader
import app.query.state.QueryContext
import com.welredor.queryengine.state.CRDTState
import events.Event

class UnitCallback : CrdtReader<Unit, Any> {
    override fun toCrdtState(input: Event<Any>, q: QueryContext): CRDTState? = null

    override fun read(state: CRDTState?, q: QueryContext) = Unit
}
