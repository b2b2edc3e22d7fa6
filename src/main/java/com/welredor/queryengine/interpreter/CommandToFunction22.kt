/*
 * Builds a LogisticQuery from two evaluated arguments, an id key and a predicate, plus the
 * interpreter's queries, a ValueHolder over EmptyState and a new UnitReader.
 */
package com.welredor.queryengine.interpreter

import querystate.UnitReader
import json.QJson
import app.query.state.Aggregator
import app.query.state.LogisticQuery
import app.query.state.ValueHolder
import state.EmptyState

internal class CommandToFunction22(val interpreter: Interpreter<Any>) : (Interpreter.Context, String, List<QJson>) -> Aggregator<Any, Any?> {

    override fun invoke(context: Interpreter.Context, key: String, args: List<QJson>): Aggregator<Any, Any?> {
        require(args.size == 2)
        val queries = interpreter.queries

        val idKey = interpreter.evaluate(context, args[0]) as String
        // Only the function type is checked here; the Double? parameter is erased, so a mismatch
        // shows up when the predicate runs.
        val predicate = interpreter.evaluate(context, args[1]) as (Double?) -> Boolean

        return LogisticQuery(
            ValueHolder(EmptyState),
            UnitReader(),
            predicate,
            queries,
            idKey
        )
    }
}
