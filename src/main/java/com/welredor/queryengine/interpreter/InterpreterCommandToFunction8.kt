/*
 * Builds a function over Query objects from four arguments that the interpreter expands in
 * FUNCTION mode: two lists, a function taking Double, and a predicate, all passed to predicates.u.
 */
package com.welredor.queryengine.interpreter

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3
import query.Query

class InterpreterCommandToFunction8(val interpreter: Interpreter<Any>) : Function3<Interpreter.EvaluationContext, String, List<QJson>, Function1<Query<Any>, Any>> {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(context: Interpreter.EvaluationContext, id: String, q: List<QJson>): Function1<Query<Any>, Any> {
        val expandedArgs = interpreter.expandArgs(q, 4, Interpreter.ArgMode.FUNCTION)
        // The expanded arguments, not the raw q, must number exactly four, or require throws
        // IllegalArgumentException.
        require(expandedArgs.size == 4)
        // Only the Function1 type of the last two values is checked at runtime; the Double and
        // Any? parameter types are erased, so a mismatch fails only when the function is called.
        return interpreter.predicates.u(interpreter.evaluateList(context, expandedArgs[0]), interpreter.evaluateList(context, expandedArgs[1]), interpreter.evaluateValue(context, expandedArgs[2]) as Function1<Double, Any>, interpreter.evaluateValue(context, expandedArgs[3]) as Function1<Any?, Boolean>)
    }

}
