/*
 * Wraps an evaluated aggregator in a MappedStep that reuses its reader and monoid and adds a
 * function from Boolean, taken from the first argument.
 */
package com.welredor.queryengine.interpreter

import json.QJson
import app.query.state.Aggregator
import app.query.state.MappedStep

internal class CommandToFunction29(val interpreter: Interpreter<Any>) : (Interpreter.Context, String, List<QJson>) -> Aggregator<Any?, Any?> {

    override fun invoke(context: Interpreter.Context, key: String, args: List<QJson>): Aggregator<Any?, Any?> {
        // The function comes first and the aggregator second; any count other than two throws.
        require(args.size == 2)

        val predicate = interpreter.evaluate(context, args[0]) as (Boolean) -> Any
        val aggregator = interpreter.evaluate(context, args[1]) as Aggregator<Any?, Any?>

        return MappedStep(
            aggregator,
            aggregator.reader,
            aggregator.monoid,
            predicate
        )
    }
}
