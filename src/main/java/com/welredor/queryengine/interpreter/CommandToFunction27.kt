/*
 * Builds a NumberMapQuery whose number state starts at 0.0 and is fed by a CountDifferenceQuery
 * over the interpreter's queries; after resolveArgs in PLAIN mode, the four arguments are the
 * field name, a filter, default head ids and a time function.
 */
package com.welredor.queryengine.interpreter

import json.QJson
import app.query.state.Aggregator
import app.query.state.CountDifferenceQuery
import app.query.state.NumberMapQuery
import app.query.state.NumberMonoid

internal class CommandToFunction27(val interpreter: Interpreter<Any>) : (Interpreter.Context, String, List<QJson>) -> Aggregator<Number, Any> {

    override fun invoke(context: Interpreter.Context, key: String, originalArgs: List<QJson>): Aggregator<Number, Any> {
        val args = interpreter.resolveArgs(originalArgs, 4, Interpreter.ArgMode.PLAIN)
        require(args.size == 4)
        val queries = interpreter.queries

        // The field goes through evaluateString, the ids through evaluateList, and the two
        // functions through evaluate with unchecked casts.
        val field: String = interpreter.evaluateString(context, args[0])
        val filter = interpreter.evaluate(context, args[1]) as (Any?) -> Boolean
        val defaultHeadIds = interpreter.evaluateList(context, args[2])
        val timeFunction = interpreter.evaluate(context, args[3]) as (Number) -> Any

        return NumberMapQuery(
            NumberMonoid(0.0),
            CountDifferenceQuery(queries, field, filter, defaultHeadIds),
            timeFunction
        )
    }
}
