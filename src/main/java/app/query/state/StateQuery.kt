/*
 * Contract for a query that turns an event into CRDT state and evaluates a state, possibly null,
 * into a result.
 */
package app.query.state

import com.welredor.queryengine.state.CRDTState
import events.Event

interface StateQuery<P> {
    fun evaluate(state: CRDTState?, q: QueryContext): QueryResult
    fun toState(table: Event<P>, q: QueryContext): CRDTState?
}
