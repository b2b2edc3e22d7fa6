package app.query.state

import com.welredor.queryengine.queries.Queries
import com.welredor.queryengine.state.CRDTGroup
import com.welredor.queryengine.state.CRDTState

class CountLimitProjection(
    val innerQuery: Aggregator<*, Any?>,
    val queries: Queries,
    val weight: Number,
    val maxSize: Number,
    val fallbackQuery: Aggregator<*, Any?>
) : CrdtReader<List<Any?>, Any?> {

    override fun read(state: CRDTState?, q: QueryContext): List<Any?> {
        if (state != null) {
            val children = state.a()?.c
            if (children != null) {
                // Children are read in natural key order through fallbackQuery's reader, and a
                // missing child is read as null. A null state or a missing group yields an empty
                // list.
                return children.keys.sortedWith(naturalOrder()).map { key ->
                    val childReader = fallbackQuery.reader
                    val child = children[key] as CRDTState?
                    val childState = if (child != null) {
                        val value = state.a_5.value()
                        child.c(value?.a_5)
                    } else {
                        null
                    }
                    childReader.read(childState, q)
                }
            }
        }
        return emptyList()
    }

    override fun toCrdtState(input: ej.b_2<Any?>, q: QueryContext): CRDTState? {
        val state = innerQuery.reader.toCrdtState(input, q)
        // weight is truncated to Int before multiplying, so a weight of 2.7 scales the bucket by
        // 2.
        val bucket = Queries.a(queries, input.b(queries.c)).toLong() * weight.toInt()
        var result: CRDTState? = null
        // A null inner state produces no state at all.
        if (state != null) {
            val list = state.a_5.value()?.a_5
            // The inner state sits under a single bucket key, with maxSize as the group's limit.
            val limit = CRDTGroup.CountLimit(
                maxSize.toInt(),
                null,
                mapOf(hj.g_2.c_2(bucket) to state.c(null))
            )
            result = CRDTState(hj.j_2(list, hj.k_2.a_2(limit)))
        }
        return result
    }
}
