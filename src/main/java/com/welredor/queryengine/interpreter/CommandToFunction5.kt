/*
 * Builds a function over PropertyObject by evaluating four command arguments and passing them to
 * predicates.selectMin. The first two go through evaluateList; the last two go through evaluate
 * and are cast to function types.
 */
package com.welredor.queryengine.interpreter

import property.PropertyObject

internal class CommandToFunction5(private val interpreter: Interpreter<Any?>) :
    (Interpreter.Context2, String, List<QJson>) -> Function1<PropertyObject<Any?>, Any?> {
  override fun invoke(
      context: Interpreter.Context2,
      copyName: String,
      args: List<QJson>
  ): (PropertyObject<Any?>) -> Any? {
    val argsa: List<QJson> =
        interpreter.normalizeArguments(
            args,
            4,
            Interpreter.ArgMode.PAD)

    // normalizeArguments is called with 4 in PAD mode, and this check confirms it really returned
    // four entries before argsa[0] to argsa[3] are read.
    require(argsa.size == 4)
    return interpreter.predicates.selectMin(
        inner = interpreter.evaluateList(context, argsa[0]),
        cmp = interpreter.evaluateList(context, argsa[1]),
        injectCmp = interpreter.evaluate(context, argsa[2]) as (Double) -> Any?,
        injectValue = interpreter.evaluate(context, argsa[3]) as (Any?) -> Boolean,
    )
  }
}
