// Stand-in for the audience SDK's accumulation parts (not in the first commit): a per-value tally of a
// property over matching events, and the query that evaluates it by the number of values seen.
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
import com.welredor.queryengine.state.a_2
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
            StatePayload.ListPayload(listOf(a_2.e_2(NumberValue.DoubleValue(weight.toDouble())))))))
    }

    override fun read(state: CRDTState?, q: QueryContext): Map<String, Number> =
        state?.asUnboundedGroup()?.value?.mapValues { QueryConversions.toStateValue(it.value)?.number ?: 0.0 } ?: emptyMap()
}

class StateAggregator<P>(override val monoid: Monoid<Map<String, Number>>, override val reader: CrdtReader<Map<String, Number>, P>, val transform: (Number) -> Any) :
    Aggregator<Map<String, Number>, P> {
    override fun evaluate(q: QueryContext, x: Map<String, Number>): QueryResult2 = QueryConversions.toQueryResult(transform(x.size))
}
