/*
 * Evaluates exactly one argument and hands the result to predicates.isEqual. The value must be
 * non-null, because the cast to Any rejects a null evaluation result.
 */
package com.welredor.queryengine.interpreter

internal class CommandToFunction58(private val interpreter: Interpreter<Any?>) :
    (Interpreter.Context2, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(
      context: Interpreter.Context2,
      copyName: String,
      args: List<QJson>
  ): (Any?) -> Boolean {
    require(args.size == 1)
    return interpreter.predicates.isEqual(
        pred = interpreter.evaluate(context, args[0]) as Any,
    )
  }
}
