/*
 * Merges time-windowed states. The combined start is the later of the two starts, and windows
 * before it are dropped. Values for the same window are merged with the inner query's monoid.
 * Windows that merge to the inner empty value are left out.
 */
package app.query.state

import com.welredor.queryengine.queries.Queries
import kotlin.math.max

class ResultStateMonoid(
    val emptyValue: Queries.TimeWindowMonoidState<Any?>,
    val innerQuery: Aggregator<Any?, Any?>
) : Monoid<Queries.TimeWindowMonoidState<Any?>> {

    override fun combine(
        first: Queries.TimeWindowMonoidState<Any?>,
        second: Queries.TimeWindowMonoidState<Any?>
    ): Queries.TimeWindowMonoidState<Any?> {
        val firstStart = first.n
        val secondStart = second.n

        // A null start means no lower bound; e.g. starts 100 and null give 100, and two nulls give
        // Long.MIN_VALUE, which keeps every window.
        val windowStart = when {
            firstStart == null && secondStart == null -> Long.MIN_VALUE
            firstStart == null && secondStart != null -> secondStart
            firstStart != null && secondStart == null -> firstStart
            firstStart != null && secondStart != null -> max(firstStart, secondStart)
            else -> Long.MIN_VALUE
        }

        // Only windows that start at or after the combined window start are kept
        val keys = first.m.keys.filterTo(LinkedHashSet()) { it >= windowStart } +
            second.m.keys.filterTo(LinkedHashSet()) { it >= windowStart }

        val windowValues = keys.associateBy(
            { it },
            {
                // A window present on only one side is merged with the inner empty value.
                val firstValue = first.m[it] ?: innerQuery.monoid.empty()
                val secondValue = second.m[it] ?: innerQuery.monoid.empty()

                innerQuery.monoid.combine(firstValue, secondValue)
            }
        ).filterValues {
            it != innerQuery.monoid.empty()
        }

        return Queries.TimeWindowMonoidState(
            windowStart,
            windowValues
        )
    }

    override fun empty(): Queries.TimeWindowMonoidState<Any?> {
        return emptyValue
    }
}
