/*
 * Builds a Boolean predicate from a command with exactly two arguments, each evaluated as a value
 * and cast to Number, then passed in order to predicates.j0.
 */
package com.welredor.queryengine.interpreter

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3

class InterpreterCommandToFunction68(val interpreter: Interpreter<Any>) : Function3<Interpreter.EvaluationContext, String, List<QJson>, Function1<Any, Boolean>> {
    override operator fun invoke(context: Interpreter.EvaluationContext, id: String, args: List<QJson>): Function1<Any, Boolean> {
        require(args.size == 2)
        // Either cast throws if the evaluated value is null or not a Number.
        val arg0 = interpreter.evaluateValue(context, args[0]) as Number
        val arg1 = interpreter.evaluateValue(context, args[1]) as Number
        return interpreter.predicates.j0(arg0, arg1)
    }

}
