// Stand-in for the audience SDK's query parts: the names the command builders
// use for the query model, the third-party data query and the time-window query.
package query

import app.query.state.Aggregator
import app.query.state.CrdtReader
import app.query.state.Monoid
import app.query.state.QueryContext
import app.query.state.QueryResult2
import app.query.state.ResultStateMonoid
import com.welredor.queryengine.queries.Queries
import com.welredor.queryengine.state.CRDTGroup
import com.welredor.queryengine.state.CRDTState
import conversions.QueryConversions
import crdt.CrdtValue
import crdt.GroupValue
import crdt.WindowKey
import events.Event
import kotlin.math.floor

typealias Query<P> = property.PropertyObject<P>
typealias BooleanQuery = app.query.state.ComposedOperation
typealias QueryOutput = app.query.state.QueryResult

/**
 * True while the third-party provider idKey lists the segment defaultHeadId ("all" strategy: every
 * listed segment is on; "any": at least one); a provider with no data gives reportUninitialised.
 */
class ThirdPartyDataQuery<S>(
    override val monoid: Monoid<S>,
    override val reader: CrdtReader<S, Any?>,
    val queries: Queries<Any>,
    val strategy: String,
    val defaultHeadId: String,
    val reportUninitialised: Boolean,
    val idKey: String,
) : Aggregator<S, Any?> {
    override fun evaluate(q: QueryContext, x: S): QueryResult2 {
        val segments = q.flags[idKey] ?: return QueryConversions.toQueryResult(reportUninitialised)
        return QueryConversions.toQueryResult(when (strategy) {
            "any" -> segments.values.any { it }
            "all" -> segments.isNotEmpty() && segments.values.all { it }
            else -> segments[defaultHeadId] == true
        })
    }
}

/** Keeps the inner query's state per time bucket; only buckets of the last interval count. */
class WindowedQuery(
    override val monoid: ResultStateMonoid,
    override val reader: WindowedStep,
    val inner: Aggregator<Any?, Any?>,
) : Aggregator<Queries.TimeWindowMonoidState<Any?>, Any?> {
    override fun evaluate(q: QueryContext, x: Queries.TimeWindowMonoidState<Any?>): QueryResult2 {
        val from = reader.bucket(q.timestamp) - reader.steps.toLong() + 1
        val state = x.m.filterKeys { it >= from }.values.fold(inner.monoid.empty()) { acc, s -> inner.monoid.combine(acc, s) }
        return inner.evaluate(q, state)
    }
}

@Suppress("UNUSED_PARAMETER")
class WindowedStep(
    val inner: Aggregator<Any?, Any?>,
    val queries: Queries<Any>,
    val intervalMs: Number,
    val steps: Double,
    windowMs: Number,
    windowSteps: Double,
    val fallback: Aggregator<Any?, Any?>,
) : CrdtReader<Queries.TimeWindowMonoidState<Any?>, Any?> {
    private val width = maxOf(1.0, intervalMs.toDouble() / steps)

    fun bucket(time: Long): Long = floor(time / width).toLong()

    override fun toCrdtState(input: Event<Any?>, q: QueryContext): CRDTState? {
        val state = inner.reader.toCrdtState(input, q) ?: return null
        val bucket = bucket(queries.requireDouble(input.valueAt(queries.timeProps)).toLong())
        val group = CRDTGroup.Windowed(WindowKey.Start((bucket - steps.toLong() + 1).toDouble()),
            mapOf(WindowKey.Start(bucket.toDouble()) as WindowKey to state.set(null)))
        return CRDTState(CrdtValue(state.content.value()?.clocks, GroupValue.Direct(group)))
    }

    override fun read(state: CRDTState?, q: QueryContext): Queries.TimeWindowMonoidState<Any?> {
        val group = state?.content?.value()?.group?.value as? CRDTGroup.Windowed<*>
            ?: return Queries.TimeWindowMonoidState(null, emptyMap())
        val clocks = state.content.value()?.clocks
        return Queries.TimeWindowMonoidState((group.key as WindowKey?)?.start?.toLong(),
            group.group.entries.associate { (k, s) -> (k as WindowKey).start.toLong() to fallback.reader.read(s.set(clocks), q) })
    }
}
