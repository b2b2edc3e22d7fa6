/*
 * Turns a field list and an evaluated number into a predicate via predicates.matchNumber.
 */
package com.welredor.queryengine.interpreter

import json.QJson

internal class CommandToFunction31(val interpreter: Interpreter<Any>) : (Interpreter.Context, String, List<QJson>) -> (Any?) -> Boolean {

    override fun invoke(context: Interpreter.Context, key: String, args: List<QJson>): (Any?) -> Boolean {
        require(args.size == 2)

        val fields: List<String> = interpreter.evaluateList(context, args[0])
        // Unlike a literal, this argument is evaluated, so any expression yielding a Number is
        // accepted.
        val value = interpreter.evaluate(context, args[1]) as Number
        return interpreter.predicates.matchNumber(fields, value)
    }
}
