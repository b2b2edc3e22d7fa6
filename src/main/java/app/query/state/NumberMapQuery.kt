/*
 * Exposes a CountDifferenceQuery as an aggregator: NumberMonoid combines the values it reads, and
 * evaluate only applies transform and wraps the result.
 */
package app.query.state

import conversions.QueryConversions

class NumberMapQuery(override val monoid: NumberMonoid, val converter: CountDifferenceQuery, val transform: (Number) -> Any) :
    Aggregator<Number, Any> {
    override val reader: CrdtReader<Number, Any>
        get() = converter

    override fun evaluate(q: QueryContext, state: Number): QueryResult2 {
        return QueryConversions.toQueryResult(transform(state))
    }


}
