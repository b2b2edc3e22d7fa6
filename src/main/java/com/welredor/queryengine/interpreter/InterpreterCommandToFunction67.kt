/*
 * Turns a two-argument command into a Boolean predicate: the first argument is evaluated as a
 * list, the second as a single argument, and both go to predicates.e0.
 */
package com.welredor.queryengine.interpreter

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3

class InterpreterCommandToFunction67(val interpreter: Interpreter<Any>) : Function3<Interpreter.EvaluationContext, String, List<QJson>, Function1<Any, Boolean>> {
    override operator fun invoke(context: Interpreter.EvaluationContext, id: String, args: List<QJson>): Function1<Any, Boolean> {
        require(args.size == 2)
        val list = interpreter.evaluateList(context, args[0])
        val arg1 = interpreter.evaluateArg(context, args[1])
        // The order is swapped here, so the evaluated second argument is passed before the list.
        return interpreter.predicates.e0(arg1, list)
    }

}
