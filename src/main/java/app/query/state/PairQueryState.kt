/*
 * Bridges events and paired state for OR queries. toCrdtState asks each side's reader for its
 * state from the same event and lets queries.combineStates merge them, and read maps a stored
 * state and reads the entries under "a" and "b".
 */
package app.query.state

import com.welredor.queryengine.queries.Queries
import com.welredor.queryengine.state.CRDTState
import events.Event
import support.StateConversions

class PairQueryState(
    val queries: Queries<Any>,
    val leftQuery: Aggregator<Any?, Any?>,
    val rightQuery: Aggregator<Any?, Any?>,
    val leftFallback: Aggregator<Any?, Any?>,
    val rightFallback: Aggregator<Any?, Any?>,
) : CrdtReader<Pair<Any?, Any?>, Any?> {
    override fun read(state: CRDTState?, q: QueryContext): Pair<Any?, Any?> {
        val pairs = state?.let { StateConversions.toMap(it) }
        if(pairs != null) {
            // Each half is decoded by the fallback aggregator's reader; if a key is absent, that
            // reader receives null.
            return (pairs["a"] as CRDTState?).let { leftFallback.reader.read(it, q) } to
                    (pairs["b"] as CRDTState?).let { rightFallback.reader.read(it, q) }
        }
        // A null state, or a state that toMap cannot turn into a map, yields both fallback
        // monoids' empty values.
        return leftFallback.monoid.empty() to rightFallback.monoid.empty()
        }

    override fun toCrdtState(table: Event<Any?>, q: QueryContext): CRDTState? {
        val a = leftQuery.reader.toCrdtState(table, q)
        val b = rightQuery.reader.toCrdtState(table, q)
        return queries.combineStates(a, b)
    }

}
