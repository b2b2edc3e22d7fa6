// Stand-in for the audience SDK's counting and segment parts, and the monoid and
// reader of a query that keeps no state.
package querystate

import app.query.state.Aggregator
import app.query.state.CrdtReader
import app.query.state.Monoid
import app.query.state.QueryContext
import app.query.state.QueryResult2
import com.welredor.queryengine.queries.Queries
import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.PrimitiveOperation
import com.welredor.queryengine.state.ListSlot
import conversions.QueryConversions
import crdt.NumberValue
import crdt.StatePayload
import events.Event
import property.PropertyObject

class CountMonoid(private val start: Long) : Monoid<Long> {
    override fun combine(first: Long, second: Long): Long = first + second

    override fun empty(): Long = start
}

/** One for each event of that name that passes the filter. */
class CounterConverter(val queries: Queries<Any>, val eventName: String, val filter: (PropertyObject<Any>?) -> Boolean) : CrdtReader<Long, Any> {
    override fun toCrdtState(input: Event<Any>, q: QueryContext): CRDTState? =
        if (queries.toKey(input.valueAt(queries.nameProps)) == eventName && filter(input)) {
            CRDTState(listOf(PrimitiveOperation.AddOperation(1)), StatePayload.ListPayload(listOf(ListSlot.Filled(NumberValue.DoubleValue(1.0)))))
        } else null

    override fun read(state: CRDTState?, q: QueryContext): Long =
        QueryConversions.toStateValue(state ?: CRDTState.empty)?.number?.toLong() ?: 0L
}

/** The monoid of a query that keeps no state: its one value, whatever it combines. */
class ConstantMonoid<T>(private val value: T) : Monoid<T> {
    override fun combine(first: T, second: T): T = value

    override fun empty(): T = value
}

/** The reader of a query that keeps no state. */
class UnitReader<P> : CrdtReader<Unit, P> {
    override fun toCrdtState(input: Event<P>, q: QueryContext): CRDTState? = null

    override fun read(state: CRDTState?, q: QueryContext) = Unit
}

/**
 * True when the segment's flag under the provider is as expected; an active segment is reported to the
 * context's activation callback under queryId.
 */
class SegmentStateQuery(
    override val monoid: Monoid<Unit>,
    override val reader: CrdtReader<Unit, Any>,
    val queries: Queries<Any>,
    val providerId: String,
    val segmentId: String,
    val expected: Boolean,
    val queryId: String,
) : Aggregator<Unit, Any> {
    override fun evaluate(q: QueryContext, x: Unit): QueryResult2 {
        val active = q.flags[providerId]?.get(segmentId) == true
        if (active) q.setSegmentActivation(queryId, providerId, segmentId)
        return QueryConversions.toQueryResult(active == expected)
    }
}
