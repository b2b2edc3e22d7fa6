/*
 * An aggregator over numbers that evaluates by passing the value through mapper and converting the
 * output; the context is unused. Its reader and monoid are the supplied aggregator and merger.
 */
package app.query.state

import conversions.QueryConversions

class NumberStep(
    val merger: Monoid<Number>,
    val aggregator: CrdtReader<Number, Any>,
    val mapper: Function1<Number, Any>
) : Aggregator<Number, Any> {
    override val reader: CrdtReader<Number, Any> get() {
        return aggregator
    }

    override fun evaluate(
        context: QueryContext,
        value: Number
    ): QueryResult2 {
        return QueryConversions.toQueryResult(mapper(value))
    }

    override val monoid: Monoid<Number> get() {
        return merger
    }
}
