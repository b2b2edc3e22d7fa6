/*
 * Builds a function over PropertyHolder by handing four evaluated arguments to predicates.between:
 * two lists, a function from Double and a filter.
 */
package com.welredor.queryengine.interpreter

import json.QJson
import property.PropertyHolder

internal class CommandToFunction3(val interpreter: Interpreter<Any>) : (Interpreter.Context, String, List<QJson>) -> (PropertyHolder<Any?>) -> Any? {

    override fun invoke(context: Interpreter.Context, key: String, originalArgs: List<QJson>): (PropertyHolder<Any?>) -> Any? {
        // resolveArgs runs in WRAPPED mode with a target of four, and the result must still have
        // exactly four entries.
        val args = interpreter.resolveArgs(originalArgs, 4, Interpreter.ArgMode.WRAPPED)
        require(args.size == 4)

        val uncheckedCastLocal: (PropertyHolder<Any?>) -> Any? = interpreter.predicates.between(
            interpreter.evaluateList(context, args[0]),
            interpreter.evaluateList(context, args[1]),
            interpreter.evaluate(context, args[2]) as (Double) -> Any,
            interpreter.evaluate(context, args[3]) as (Any?) -> Boolean
        )
        return uncheckedCastLocal
    }
}
