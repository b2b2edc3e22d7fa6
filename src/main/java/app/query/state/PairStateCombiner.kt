/*
 * Supplies the paired state for AND queries. Writing asks the left and right aggregators' readers
 * for their states from one event and merges them through queries.combineStates, and reading turns
 * the state into a map and decodes the "a" and "b" entries separately.
 */
package app.query.state

import com.welredor.queryengine.queries.Queries
import com.welredor.queryengine.state.CRDTState
import events.Event
import support.StateConversions

class PairStateCombiner(val queries: Queries<Any>,
                        val leftQuery: Aggregator<Any?, Any?>,
                        val rightQuery: Aggregator<Any?, Any?>,
                        val leftFallback: Aggregator<Any?, Any?>,
                        val rightFallback: Aggregator<Any?, Any?>) : CrdtReader<Pair<Any?, Any?>, Any?> {
    override fun read(state: CRDTState?, q: QueryContext): Pair<Any?, Any?> {
        val pairs = state?.let { StateConversions.toMap(it) }
        if(pairs != null) {
            // Decoding goes through leftFallback and rightFallback rather than the query
            // aggregators, and a missing key reaches the reader as null.
            return (pairs["a"] as CRDTState?).let { leftFallback.reader.read(it, q) } to
                    (pairs["b"] as CRDTState?).let { rightFallback.reader.read(it, q) }
        }
        // Without a usable map, the result is the pair of the fallback monoids' identities.
        return leftFallback.monoid.empty() to rightFallback.monoid.empty()
        }

    override fun toCrdtState(table: Event<Any?>, q: QueryContext): CRDTState? {
        val a = leftQuery.reader.toCrdtState(table, q)
        val b = rightQuery.reader.toCrdtState(table, q)
        return queries.combineStates(a, b)
    }

}
