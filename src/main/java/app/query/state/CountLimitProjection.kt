/*
 * Converts events into count-limited CRDT groups keyed by time bucket, and reads such groups back
 * as a list. toCrdtState wraps the inner query's state in a CountLimit group under a single
 * WindowKey.Start bucket. read walks the group's children in key order, applies the parent's
 * clocks to each child, and reads it with the fallback query's reader.
 */
package app.query.state

import com.welredor.queryengine.queries.Queries
import com.welredor.queryengine.state.CRDTGroup
import com.welredor.queryengine.state.CRDTState
import crdt.CrdtValue
import crdt.GroupValue
import crdt.WindowKey
import events.Event

class CountLimitProjection(
    val innerQuery: Aggregator<*, Any?>,
    val queries: Queries<Any>,
    val weight: Number,
    val maxSize: Number,
    val fallbackQuery: Aggregator<*, Any?>
) : CrdtReader<List<Any?>, Any?> {

    override fun read(state: CRDTState?, q: QueryContext): List<Any?> {
        if (state != null) {
            // Any group that is not a CountLimit yields null here, so read returns an empty list.
            val children = (state.content.value()?.group?.value as? CRDTGroup.CountLimit<WindowKey>)?.group
            if (children != null) {
                return children.keys.sortedWith(naturalOrder()).map { key ->
                    val childReader = fallbackQuery.reader
                    val child = children[key] as CRDTState?
                    val childState = if (child != null) {
                        val value = state.content.value()
                        // Children are stored via set(null) in toCrdtState, so the parent's clocks
                        // are applied again before reading.
                        child.set(value?.clocks)
                    } else {
                        null
                    }
                    childReader.read(childState, q)
                }
            }
        }
        return emptyList()
    }

    override fun toCrdtState(input: Event<Any?>, q: QueryContext): CRDTState? {
        val state = innerQuery.reader.toCrdtState(input, q)
        // The bucket is the event's time value truncated to a Long, then multiplied by weight as
        // an Int; e.g. time 12.7 with weight 5 gives 60.
        val bucket = queries.requireDouble(input.valueAt(queries.timeProps)).toLong() * weight.toInt()
        var result: CRDTState? = null
        // If the inner reader produces no state, no group is built and null is returned.
        if (state != null) {
            val list = state.content.value()?.clocks
            val limit = CRDTGroup.CountLimit(
                maxSize.toInt(),
                null,
                mapOf(WindowKey.Start(bucket.toDouble()) as WindowKey to state.set(null))
            )
            result = CRDTState(CrdtValue(list, GroupValue.Direct(limit)))
        }
        return result
    }
}
