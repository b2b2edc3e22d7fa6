/*
 * Computes a logical OR over a paired state by giving each half to its own sub-aggregator;
 * PairQueryState reads and builds that pair.
 */
package app.query.state

class OrCombinator(
    override val monoid: PairMonoid,
    val combiner: PairQueryState,
    val left: Aggregator<Any?, Any?>,
    val right: Aggregator<Any?, Any?>
) : Aggregator<Pair<Any?, Any?>, Any?> {
    override val reader: CrdtReader<Pair<Any?, Any?>, Any?>
        get() = combiner

    override fun evaluate(q: QueryContext, state: Pair<Any?, Any?>): QueryResult2 {
        val a = left.evaluate(q, state.first)
        val b = right.evaluate(q, state.second)
        // Both sides are already evaluated, so the right side is never skipped.
        return QueryResult2.BooleanResult(a.asBoolean() || b.asBoolean())
    }

}
