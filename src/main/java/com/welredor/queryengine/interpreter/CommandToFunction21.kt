/*
 * Turns a four-argument command into a ThirdPartyDataQuery aggregator: each argument is evaluated
 * by the interpreter and cast to the type the query takes, then passed with the interpreter's
 * queries, a ConstantMonoid over EmptyState and a new SegmentStep.
 */
package com.welredor.queryengine.interpreter

import querystate.ConstantMonoid
import json.QJson
import app.query.state.Aggregator
import query.ThirdPartyDataQuery
import state.EmptyState
import steps.SegmentStep

internal class CommandToFunction21(val interpreter: Interpreter<Any>) : (Interpreter.Context, String, List<QJson>) -> Aggregator<Any?, Any?> {

    override fun invoke(context: Interpreter.Context, key: String, args: List<QJson>): Aggregator<Any?, Any?> {
        // Any other argument count throws IllegalArgumentException before anything is evaluated.
        require(args.size == 4)
        val queries = interpreter.queries

        val strategy = interpreter.evaluate(context, args[0]) as String
        val defaultHeadId = interpreter.evaluate(context, args[1]) as String
        val reportUninitialised = interpreter.evaluate(context, args[2]) as Boolean
        val idKey = interpreter.evaluate(context, args[3]) as String

        return ThirdPartyDataQuery(
            ConstantMonoid(EmptyState),
            SegmentStep(),
            queries,
            strategy,
            defaultHeadId,
            reportUninitialised,
            idKey
        )
    }
}
