/*
 * Converts one event into CRDT state, and reads stored CRDT state, possibly null, back into a
 * monoid value.
 */
package app.query.state

import com.welredor.queryengine.state.CRDTState
import events.Event

interface CrdtReader<out MonoidState, in P> {
    fun toCrdtState(
        input: Event<P>,
        q: QueryContext
    ): CRDTState?
    fun read(
        state: CRDTState?,
        q: QueryContext
    ): MonoidState
}
