/*
 * Wraps one evaluated argument with predicates.negate. The argument must evaluate to a
 * one-parameter function, and its parameter type is not checked at the cast.
 */
package com.welredor.queryengine.interpreter

internal class CommandToFunction52(private val interpreter: Interpreter<Any?>) :
    (Interpreter.Context2, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(
      context: Interpreter.Context2,
      copyName: String,
      args: List<QJson>
  ): (Any?) -> Boolean {
    require(args.size == 1)
    return interpreter.predicates.negate(interpreter.evaluate(context, args[0]) as (Any?) -> Boolean)
  }
}
