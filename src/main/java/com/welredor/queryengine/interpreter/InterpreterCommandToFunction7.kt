/*
 * Builds a Boolean predicate from three arguments that the interpreter expands in FUNCTION mode: a
 * list, then two values cast to predicates, all passed to predicates.z.
 */
package com.welredor.queryengine.interpreter

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3

class InterpreterCommandToFunction7(val interpreter: Interpreter<Any>) : Function3<Interpreter.EvaluationContext, String, List<QJson>, Function1<Any, Boolean>> {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(context: Interpreter.EvaluationContext, id: String, q: List<QJson>): Function1<Any, Boolean> {
        val expandedArgs = interpreter.expandArgs(q, 3, Interpreter.ArgMode.FUNCTION)
        // The count is checked on the expanded arguments, so expandArgs, not the raw q, must yield
        // exactly three entries.
        require(expandedArgs.size == 3)
        // Only the Function1 type is checked at runtime; a mismatched parameter or result type
        // fails later, when the function is called.
        return interpreter.predicates.z(interpreter.evaluateList(context, expandedArgs[0]), interpreter.evaluateValue(context, expandedArgs[1]) as Function1<Any, Boolean>, interpreter.evaluateValue(context, expandedArgs[2]) as Function1<Any, Boolean>)
    }

}
