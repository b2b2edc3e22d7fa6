/*
 * Builds a BinaryNumberQuery from two evaluated aggregators and a combiner function. The pair
 * state starts from each side's own monoid empty, and both sides go to the PairSumMonoid, to the
 * MapPairQueryState with the interpreter's queries, and to the query with the combiner.
 */
package com.welredor.queryengine.interpreter

import json.QJson
import app.query.state.Aggregator
import app.query.state.BinaryNumberQuery
import app.query.state.MapPairQueryState
import app.query.state.PairSumMonoid

internal class CommandToFunction26(val interpreter: Interpreter<Any>) : (Interpreter.Context, String, List<QJson>) -> Aggregator<Pair<Any?, Any?>, Any?> {

    override fun invoke(context: Interpreter.Context, key: String, args: List<QJson>): Aggregator<Pair<Any?, Any?>, Any?> {
        require(args.size == 3)
        val queries = interpreter.queries

        val leftState = interpreter.evaluate(context, args[0]) as Aggregator<Any?, Any?>
        val rightState = interpreter.evaluate(context, args[1]) as Aggregator<Any?, Any?>
        // Only the function type is checked by this cast; a combiner expecting something else
        // fails when it is called.
        val combiner = interpreter.evaluate(context, args[2]) as (Number) -> Any

        return BinaryNumberQuery(
            PairSumMonoid(
                Pair(leftState.monoid.empty(), rightState.monoid.empty()),
                leftState,
                rightState
            ),
            MapPairQueryState(queries, leftState, rightState, leftState, rightState),
            combiner,
            leftState,
            rightState
        )
    }
}
