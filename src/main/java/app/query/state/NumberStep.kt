package app.query.state

import conversions.QueryConversions

class NumberStep(
    val merger: Monoid<Number>,
    val aggregator: CrdtReader<Number, Any>,
    val mapper: Function1<Number, Any>
) : Aggregator<Number, Any> {
    override fun getReader(): CrdtReader<Number, Any> {
        return aggregator
    }

    /**
     * value must be a Number, or the cast throws ClassCastException before mapper runs.
     */
    override fun map(
        context: QueryContext,
        value: Any
    ): QueryResult2 {
        return QueryConversions.toQueryResult(mapper(value as Number))
    }

    override fun getMonoid(): Monoid<Number> {
        return merger
    }
}
