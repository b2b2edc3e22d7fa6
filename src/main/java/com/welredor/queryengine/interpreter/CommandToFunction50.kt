/*
 * Turns exactly one argument into a predicate through predicates.greaterThan. The argument is
 * evaluated first and must come back as a Double, so an Int result throws ClassCastException.
 */
package com.welredor.queryengine.interpreter

internal class CommandToFunction50(private val interpreter: Interpreter<Any?>) :
    (Interpreter.Context2, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(
      context: Interpreter.Context2,
      copyName: String,
      args: List<QJson>
  ): (Any?) -> Boolean {
    require(args.size == 1)
    return interpreter.predicates.greaterThan((interpreter.evaluate(context, args[0]) as Double))
  }
}
