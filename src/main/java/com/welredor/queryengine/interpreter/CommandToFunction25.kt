/*
 * Joins two evaluated aggregators into an OrCombinator over a pair of their states, starting from
 * each side's own monoid empty; both sides are passed to the PairMonoid, to the PairQueryState
 * with the interpreter's queries, and to the combinator.
 */
package com.welredor.queryengine.interpreter

import json.QJson
import app.query.state.Aggregator
import app.query.state.OrCombinator
import app.query.state.PairMonoid
import app.query.state.PairQueryState

internal class CommandToFunction25(val interpreter: Interpreter<Any>) : (Interpreter.Context, String, List<QJson>) -> Aggregator<Pair<Any?, Any?>, Any?> {

    override fun invoke(context: Interpreter.Context, key: String, args: List<QJson>): Aggregator<Pair<Any?, Any?>, Any?> {
        // Exactly two arguments, else IllegalArgumentException before evaluation.
        require(args.size == 2)
        val queries = interpreter.queries

        val leftState = interpreter.evaluate(context, args[0]) as Aggregator<Any?, Any?>
        val rightState = interpreter.evaluate(context, args[1]) as Aggregator<Any?, Any?>

        return OrCombinator(
            PairMonoid(
                Pair(leftState.monoid.empty(), rightState.monoid.empty()),
                leftState,
                rightState
            ),
            PairQueryState(queries, leftState, rightState, leftState, rightState),
            leftState,
            rightState
        )
    }
}
