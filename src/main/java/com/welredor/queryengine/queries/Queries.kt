/*
 * Wraps an existing aggregator so that its state is scoped to the session or view id the context
 * reports right now. toCrdtState keeps only events whose id property matches that id, and nests
 * the inner state under a time-window key and the id. read pulls that state back out for the
 * current id, and the monoid drops the left side when the ids differ. evaluate falls back to the
 * inner empty value when the stored id is stale. The companion turns an aggregator into a boolean
 * query.
 */
package com.welredor.queryengine.queries

import com.welredor.android.rhinoengine.NativeStateSyncEngine.ValueAccessor
import com.welredor.queryengine.state.CRDTGroup
import com.welredor.queryengine.state.CRDTState
import crdt.CrdtValue
import crdt.GroupValue
import crdt.WindowKey
import events.Event
import event.PropertyAccessor
import app.query.state.Aggregator
import query.BooleanQuery
import app.query.state.CrdtReader
import app.query.state.Monoid
import app.query.state.QueryContext
import query.QueryOutput
import app.query.state.QueryResult2
import kotlin.math.floor

class Queries<P>(accessor: ValueAccessor) {
    @Suppress("UNCHECKED_CAST")
    val mapper = accessor as PropertyAccessor<P>

    val nameProps = listOf("name")
    /**
     * Path of the event time, which toCrdtState uses to pick the window.
     */
    val timeProps = listOf("time")

    /**
     * Null stays null; any other value is rendered as text so it can be compared with the
     * context's string ids.
     */
    fun toKey(value: P?): String? = value?.let(mapper::asString)

    /**
     * The window size is 1,800,000 here and 300,000 for views; toCrdtState divides the event time
     * by it to get the window key.
     */
    fun <M> sessionQuery(aggregator: Aggregator<M, P>): Aggregator<SessionViewQueryState<M>, P> =
        sessionViewQuery<M>({ it.sessionId }, listOf("session_id"), 30 * 60 * 1000)(aggregator)

    fun <M> viewQuery(aggregator: Aggregator<M, P>): Aggregator<SessionViewQueryState<M>, P> =
        sessionViewQuery<M>({ it.viewId }, listOf("view_id"), 5 * 60 * 1000)(aggregator)

    // Only state stored under the id currently returned by the getter counts; anything else falls back to empty.
    private fun <M> sessionViewQuery(getter: (QueryContext) -> String?, prop: List<String>, windowSize: Int): (Aggregator<M, P>) -> Aggregator<SessionViewQueryState<M>, P> = { aggregator ->

        val monoid = object : Monoid<SessionViewQueryState<M>> {
            private val emptyState = SessionViewQueryState<M>(null, aggregator.monoid.empty())

            override fun combine(m: SessionViewQueryState<M>, n: SessionViewQueryState<M>): SessionViewQueryState<M> {
                // The result always takes the right-hand id, and the left value is kept only when
                // both ids are equal and non-null, e.g. (s1, a) combined with (s2, b) gives (s2,
                // empty combined with b).
                return SessionViewQueryState(n.uuid, aggregator.monoid.combine(if (m.uuid == null || m.uuid != n.uuid) aggregator.monoid.empty() else m.m, n.m))
            }

            override fun empty(): SessionViewQueryState<M> = emptyState
        }

        val reader = object : CrdtReader<SessionViewQueryState<M>, P> {
            override fun read(state: CRDTState?, ctx: QueryContext): SessionViewQueryState<M> {
                if (ctx != null && state != null) {
                    // Anything other than a computed UniqueLimit group at the top falls through to
                    // the empty state below.
                    val topGroup = (state.content.value()?.group as? GroupValue.Computed)?.value
                    if (topGroup is CRDTGroup.UniqueLimit<*>) {
                        val uuid = getter(ctx)
                        // Each window entry contributes the state stored under the current id, and
                        // windows without that id are skipped.
                        val currentCrdts = topGroup.group.mapNotNull {
                            it.value.asUnboundedGroup()?.value?.get(uuid.toString())
                        }
                        // Each found state is read by the inner reader, and the results are folded
                        // starting from the inner empty value.
                        val v = currentCrdts.map { aggregator.reader.read(it.set(it.content.value()?.clocks), ctx) }
                        return SessionViewQueryState(uuid, v.fold(aggregator.monoid.empty()) { acc, s -> aggregator.monoid.combine(acc, s) })
                    }
                }

                return SessionViewQueryState(null, aggregator.monoid.empty())
            }

            override fun toCrdtState(payload: Event<P>, ctx: QueryContext): CRDTState? {
                // An event whose id property differs from the context's current id produces no
                // state, so it never reaches the inner aggregator.
                val key = toKey(payload.valueAt(prop))
                val uuid = getter(ctx)
                return if (key == uuid) {
                    aggregator.reader.toCrdtState(payload, ctx)?.let {
                        // The time is truncated to a whole number and then floored after division,
                        // e.g. 4,000,000 / 1,800,000 gives window 2.
                        val windowKey = floor(requireDouble(payload.valueAt(timeProps)).toLong().toDouble() / windowSize)
                        // The inner clocks move up to the outer value, while the nested copy is
                        // stored with its clocks cleared.
                        val clocks = it.content.value()?.clocks
                        CRDTState(
                            CrdtValue(
                                clocks,
                                GroupValue.Direct(
                                    CRDTGroup.UniqueLimit(
                                        1, 
                                        null, 
                                        mapOf(
                                            WindowKey.Start(windowKey) to CRDTState(mapOf(
                                                uuid.toString() to it.set(null)
                                            ))
                                        )
                                    )
                                )
                            )
                        )
                    }
                } else {
                    null
                }
            }
        }

        object : Aggregator<SessionViewQueryState<M>, P> {
            override val monoid: Monoid<SessionViewQueryState<M>> = monoid

            override val reader: CrdtReader<SessionViewQueryState<M>, P> = reader

            override fun evaluate(ctx: QueryContext, state: SessionViewQueryState<M>): QueryResult2 {
                // A state recorded under an earlier or missing id evaluates as the inner empty
                // value.
                val s = if (state.uuid != null && state.uuid == getter(ctx)) state.m else aggregator.monoid.empty()
                return aggregator.evaluate(ctx, s)
            }
        }
    }

    fun combineStates(a: CRDTState?, b: CRDTState?) = when {
        // Non-null inputs are nested under the fixed keys a and b, so a missing side is left out
        // rather than stored as null.
        a == null && b == null -> null
        else -> CRDTState(buildMap {
            if (a != null) put("a", a)
            if (b != null) put("b", b)
        })
    }

    /**
     * Throws when the value is null or when the accessor gives no double for it.
     */
    fun requireDouble(value: P?): Double =
        value?.let(mapper::asDouble) ?: throw IllegalArgumentException("value mustn't be null")

    data class SessionViewQueryState<out M>(val uuid: String?, val m: M)

    data class TimeWindowMonoidState<M>(val n: Long?, val m: Map<Long, M>)

    companion object {
        // The aggregator is passed as both the first and the third argument, and the result
        // function turns its evaluation into a boolean.
        fun makeQuery(query: Aggregator<Any?, Any?>): BooleanQuery {
            val result: (QueryContext, Any?) -> QueryOutput = { ctx, inp -> QueryOutput(query.evaluate(ctx, inp).asBoolean()) }
            return BooleanQuery(query, result, query)
        }
    }
}
