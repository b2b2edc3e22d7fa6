/*
 * Turns exactly one argument into a predicate through predicates.lessThan. The evaluated argument
 * must be a Double, so Int or String results throw ClassCastException.
 */
package com.welredor.queryengine.interpreter

internal class CommandToFunction51(private val interpreter: Interpreter<Any?>) :
    (Interpreter.Context2, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(
      context: Interpreter.Context2,
      copyName: String,
      args: List<QJson>
  ): (Any?) -> Boolean {
    require(args.size == 1)
    return interpreter.predicates.lessThan((interpreter.evaluate(context, args[0]) as Double))
  }
}
