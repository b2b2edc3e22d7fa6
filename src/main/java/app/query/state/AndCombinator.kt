package app.query.state

class AndCombinator(
    override val monoid: PairMonoidAlt,
    val combiner: PairStateCombiner,
    val left: Aggregator<Any>,
    val right: Aggregator<Any>
    ) : Aggregator<Pair<Any, Any>> {
    override val reader: CrdtReader<Pair<Any, Any>, Any>
        get() = combiner

    /**
     * Both sides are always evaluated; only the boolean test short-circuits.
     */
    override fun evaluate(q: QueryContext, state: Pair<Any, Any>): QueryResult {
        val a = left.evaluate(q, state.first)
        val b = right.evaluate(q, state.second)
        return QueryResult.BooleanResult(a.asBoolean() && b.asBoolean())
    }

}
