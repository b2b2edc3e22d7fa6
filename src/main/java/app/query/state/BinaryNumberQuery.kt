/*
 * Adds the numeric results of two operand aggregators, each evaluated on its half of a paired
 * state, and passes the sum through transform before it becomes a query result.
 */
package app.query.state

import conversions.QueryConversions

class BinaryNumberQuery(
    override val monoid: PairSumMonoid,
    val converter: MapPairQueryState,
    val transform: (Long) -> Any,
    val leftOperand: Aggregator<Any?, Any?>,
    val rightOperand: Aggregator<Any?, Any?>
) : Aggregator<Pair<Any?, Any?>, Any?> {
    override val reader: CrdtReader<Pair<Any?, Any?>, Any?>
        get() = converter

    override fun evaluate(q: QueryContext, state: Pair<Any?, Any?>): QueryResult2 {
        // Each operand is cut to Long before the addition, so if asNumber gives 2.7 and 3.9 the
        // sum is 2 + 3 = 5, not 6.6.
        return leftOperand.evaluate(q, state.first).asNumber().toLong().plus(rightOperand.evaluate(q, state.second).asNumber().toLong()).let {
            QueryConversions.toQueryResult(transform(it))
        }
    }
}
