/*
 * Builds a Unit-valued segment-state aggregator from four raw params: provider id, segment id, an
 * outer-query flag and a query id, evaluated in that order.
 */
package com.welredor.queryengine.interpreter

import querystate.ConstantMonoid
import querystate.UnitReader
import app.query.state.Aggregator
import querystate.SegmentStateQuery

internal class CommandFunction20(private val interpreter: Interpreter<Any>) : Function3<Interpreter.EvaluationContext, String, List<QJson>, Aggregator<Unit, Any>> {
    override fun invoke(context: Interpreter.EvaluationContext, command: String, params: List<QJson>): Aggregator<Unit, Any> {
        val args = params
        require(args.size == 4)
        val queries = interpreter.queries
        val providerId = interpreter.evaluate(context, args[0]) as String
        val segmentId = interpreter.evaluate(context, args[1]) as String
        // outerQuery must evaluate to a Boolean and the ids to String. A null or wrong type makes
        // that cast throw before any later argument is evaluated.
        val outerQuery = interpreter.evaluate(context, args[2]) as Boolean
        val queryId = interpreter.evaluate(context, args[3]) as String
        // Like the flag command, this pairs a constant Unit monoid with a UnitReader and passes
        // the interpreter's queries through.
        return SegmentStateQuery(ConstantMonoid(Unit), UnitReader(), queries, providerId, segmentId, outerQuery, queryId)
    }
}
