/*
 * Accepts no arguments and returns the shared predicates.isTrue function unchanged. It is typed on
 * Boolean input rather than Any?.
 */
package com.welredor.queryengine.interpreter

internal class CommandToFunction54(private val interpreter: Interpreter<Any?>) :
    (Interpreter.Context2, String, List<QJson>) -> (Boolean) -> Boolean {
  override fun invoke(
      context: Interpreter.Context2,
      copyName: String,
      args: List<QJson>
  ): (Boolean) -> Boolean {
    // Any argument at all fails here with IllegalArgumentException.
    require(args.isEmpty())
    return interpreter.predicates.isTrue
  }
}
