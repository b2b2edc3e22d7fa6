/*
 * Evaluates one argument into a list of predicates and combines them with predicates.anyOf. Only
 * the List type is checked at the cast, not its elements.
 */
package com.welredor.queryengine.interpreter

internal class CommandToFunction57(private val interpreter: Interpreter<Any?>) :
    (Interpreter.Context2, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(
      context: Interpreter.Context2,
      copyName: String,
      args: List<QJson>
  ): (Any?) -> Boolean {
    require(args.size == 1)
    return interpreter.predicates.anyOf((interpreter.evaluate(context, args[0]) as List<(Any?) -> Boolean>))
  }
}
