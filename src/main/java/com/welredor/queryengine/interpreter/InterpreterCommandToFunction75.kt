/*
 * Builds a Boolean predicate from a single argument that is evaluated, cast to Number and passed
 * to predicates.q0.
 */
package com.welredor.queryengine.interpreter

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3

class InterpreterCommandToFunction75(val interpreter: Interpreter<Any>) : Function3<Interpreter.EvaluationContext, String, List<QJson>, Function1<Any, Boolean>> {
    override operator fun invoke(context: Interpreter.EvaluationContext, id: String, args: List<QJson>): Function1<Any, Boolean> {
        // Any argument count other than one fails require before anything is evaluated.
        require(args.size == 1)
        val arg0 = interpreter.evaluateValue(context, args[0]) as Number
        return interpreter.predicates.q0(arg0)
    }

}
