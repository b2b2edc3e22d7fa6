/*
 * Reads and writes the paired state for binary aggregators. toCrdtState builds each side's state
 * from the same event and merges the two through queries.combineStates, and read splits a stored
 * state by the keys "a" and "b".
 */
package app.query.state

import com.welredor.queryengine.queries.Queries
import com.welredor.queryengine.state.CRDTState
import events.Event
import support.StateConversions

class MapPairQueryState(
    val queries: Queries<Any>,
    val leftQuery: Aggregator<Any?, Any?>,
    val rightQuery: Aggregator<Any?, Any?>,
    val leftFallback: Aggregator<Any?, Any?>,
    val rightFallback: Aggregator<Any?, Any?>,
) : CrdtReader<Pair<Any?, Any?>, Any?> {
    override fun read(state: CRDTState?, q: QueryContext): Pair<Any?, Any?> {
        val pairs = state?.let { StateConversions.toMap(it) }
        if(pairs != null) {
            // Reading uses the fallback aggregators' readers rather than leftQuery and rightQuery,
            // and a missing key passes null to that reader.
            return (pairs["a"] as CRDTState?).let { leftFallback.reader.read(it, q) } to
                    (pairs["b"] as CRDTState?).let { rightFallback.reader.read(it, q) }
        }
        // When there is no state, or toMap gives null, each half becomes its fallback monoid's
        // empty value.
        return leftFallback.monoid.empty() to rightFallback.monoid.empty()
        }

    override fun toCrdtState(table: Event<Any?>, q: QueryContext): CRDTState? {
        val a = leftQuery.reader.toCrdtState(table, q)
        val b = rightQuery.reader.toCrdtState(table, q)
        return queries.combineStates(a, b)
    }

}
