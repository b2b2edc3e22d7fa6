/*
 * Wraps an evaluated aggregator in a WindowedQuery over an interval cut into steps of a given
 * width; the same aggregator feeds the ResultStateMonoid, the WindowedStep and the query itself.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.queries.Queries
import kotlin.math.ceil
import app.query.state.Aggregator
import app.query.state.ResultStateMonoid
import query.WindowedQuery
import query.WindowedStep

internal class CommandToFunction23(val interpreter: Interpreter<Any>) : (Interpreter.Context, String, List<QJson>) -> Aggregator<Queries.TimeWindowMonoidState<Any?>, Any?> {

    override fun invoke(context: Interpreter.Context, key: String, originalArgs: List<QJson>): Aggregator<Queries.TimeWindowMonoidState<Any?>, Any?> {
        // resolveArgs gets a target of three and a QLong of 100; the check after it still demands
        // exactly three.
        val args = interpreter.resolveArgs(originalArgs, 3, QJson.QJsonPrimitive.QLong(100L))
        require(args.size == 3)
        val queries = interpreter.queries

        val aggregator = interpreter.evaluate(context, args[0]) as Aggregator<Any?, Any?>
        val intervalMs = interpreter.evaluate(context, args[1]) as Number
        val width: Number = interpreter.evaluate(context, args[2]) as Number

        // Rounded up on Doubles: interval 250 with width 100 gives ceil(2.5) = 3; a zero width
        // yields Infinity or NaN rather than an exception.
        val steps = ceil(intervalMs.toDouble() / width.toDouble())

        return WindowedQuery(
            ResultStateMonoid(Queries.TimeWindowMonoidState(Long.MIN_VALUE, emptyMap()), aggregator),
            WindowedStep(
                aggregator,
                queries,
                intervalMs,
                steps,
                intervalMs,
                steps,
                aggregator
            ),
            aggregator
        )
    }
}
