package app.query.state

import support.StateConversions

class NumberMapQuery(override val monoid: NumberMonoid, val converter: CountDifferenceQuery, val transform: (Number) -> Any) :
    Aggregator<Number> {
    override val reader: CrdtReader<Number, Any>
        get() = converter

    /**
     * The number is the stored difference; transform sees it unchanged.
     */
    override fun evaluate(q: QueryContext, state: Number): QueryResult {
        return StateConversions.toResult(transform(state))
    }


}
