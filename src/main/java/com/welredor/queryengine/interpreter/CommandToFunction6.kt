/*
 * Mirrors the selectMin builder but calls predicates.selectMax. Four normalized arguments are
 * used: two evaluated as lists, two evaluated and cast to function types.
 */
package com.welredor.queryengine.interpreter

import property.PropertyObject

internal class CommandToFunction6(private val interpreter: Interpreter<Any?>) :
    (Interpreter.Context2, String, List<QJson>) -> (PropertyObject<Any?>) -> Any? {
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

    // The size check guards the fixed indexes below against whatever normalizeArguments returns.
    require(argsa.size == 4)
    return interpreter.predicates.selectMax(
        inner = interpreter.evaluateList(context, argsa[0]),
        cmp = interpreter.evaluateList(context, argsa[1]),
        injectCmp = interpreter.evaluate(context, argsa[2]) as (Double) -> Any?,
        injectValue = interpreter.evaluate(context, argsa[3]) as (Any?) -> Boolean,
    )
  }
}
