/*
 * Builds a Unit-valued flag aggregator for one segment identifier, using a constant Unit monoid, a
 * UnitReader and the interpreter's queries.
 */
package com.welredor.queryengine.interpreter

import querystate.UnitReader
import app.query.state.Aggregator
import app.query.state.FlagQuery
import querystate.ConstantMonoid

internal class CommandFunction19(private val interpreter: Interpreter<Any>) : Function3<Interpreter.EvaluationContext, String, List<QJson>, Aggregator<Unit, Any>> {
    override fun invoke(context: Interpreter.EvaluationContext, command: String, params: List<QJson>): Aggregator<Unit, Any> {
        val lst = params
        require(lst.size == 1)
        val queries = interpreter.queries
        // Exactly one raw param is required. A null or non-String value makes this cast throw.
        val segmentId = interpreter.evaluate(context, lst[0]) as String
        return FlagQuery(ConstantMonoid(Unit), UnitReader(), queries, segmentId)
    }
}
