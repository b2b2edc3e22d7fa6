/*
 * Wraps a source aggregator: evaluation runs the source, reduces its result to a Boolean, where
 * nonzero numbers count as true, and converts mapper's output into a QueryResult2. Reading and
 * merging come from the supplied aggregator and merger, not from source.
 */
package app.query.state

import conversions.QueryConversions

class MappedStep(
    val source: Aggregator<Any?, Any?>,
    val aggregator: CrdtReader<Any?, Any?>,
    val merger: Monoid<Any?>,
    val mapper: Function1<Boolean, Any>
) : Aggregator<Any?, Any?> {
    override val reader: CrdtReader<Any?, Any?> get() {
        return aggregator
    }

    override fun evaluate(
        context: QueryContext,
        value: Any?
    ): QueryResult2 {
        val sourceResult = source.evaluate(context, value)
        val mapped = mapper.invoke(sourceResult.asBoolean())

        return QueryConversions.toQueryResult(mapped)
    }

    override val monoid: Monoid<Any?> get() {
        return merger
    }
}
