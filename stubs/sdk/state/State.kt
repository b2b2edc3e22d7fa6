// Stand-in for the audience SDK's accumulation parts: a per-value tally of a
// property over matching events, the monoid that adds such tallies up, and the query that evaluates it by
// the number of values seen.
package state

import app.query.state.Aggregator
import app.query.state.CrdtReader
import app.query.state.Monoid
import app.query.state.QueryContext
import app.query.state.QueryResult2
import com.welredor.queryengine.queries.PropertyObjectPredicate
import com.welredor.queryengine.queries.Queries
import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.PrimitiveOperation
import com.welredor.queryengine.state.ListSlot
import conversions.QueryConversions
import crdt.NumberValue
import crdt.StatePayload
import events.Event

object EmptyState

class PropertyAccumulation<P>(val queries: Queries<P>, val property: String, val predicate: PropertyObjectPredicate<P>, val weight: Number) :
    CrdtReader<Map<String, Number>, P> {
    override fun toCrdtState(input: Event<P>, q: QueryContext): CRDTState? {
        val key = queries.toKey(input.valueAt(listOf(property))) ?: return null
        if (!predicate(input)) return null
        return CRDTState(mapOf(key to CRDTState(listOf(PrimitiveOperation.AddOperation(1)),
            StatePayload.ListPayload(listOf(ListSlot.Filled(NumberValue.DoubleValue(weight.toDouble())))))))
    }

    override fun read(state: CRDTState?, q: QueryContext): Map<String, Number> =
        state?.asUnboundedGroup()?.value?.mapValues { QueryConversions.toStateValue(it.value)?.number ?: 0.0 } ?: emptyMap()
}

/** The monoid of per-value tallies, which adds them up value by value. */
class MapSumMonoid(private val empty: Map<String, Number>) : Monoid<Map<String, Number>> {
    override fun combine(first: Map<String, Number>, second: Map<String, Number>): Map<String, Number> =
        (first.keys + second.keys).associateWith { (first[it]?.toDouble() ?: 0.0) + (second[it]?.toDouble() ?: 0.0) }

    override fun empty(): Map<String, Number> = empty
}

class StateAggregator<P>(override val monoid: Monoid<Map<String, Number>>, override val reader: CrdtReader<Map<String, Number>, P>, val transform: (Number) -> Any) :
    Aggregator<Map<String, Number>, P> {
    override fun evaluate(q: QueryContext, x: Map<String, Number>): QueryResult2 = QueryConversions.toQueryResult(transform(x.size))
}
