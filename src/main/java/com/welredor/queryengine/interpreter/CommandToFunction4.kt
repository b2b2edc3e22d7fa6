/*
 * Runs the arguments through evaluateArgs in Plain mode. It then passes predicates.aggregate two
 * value lists, a (Double) -> Any function and a GeneralPredicate, and gets back a Subject
 * function.
 */
package com.welredor.queryengine.interpreter

import json.QJson
import model.Subject

internal class CommandToFunction4<K : Any>(private val interpreter: Interpreter<K>) : (
  Interpreter.Context,
  String,
  List<QJson>
  ) -> ((Subject<K>) -> Any?) {

  /**
   * At runtime the cast to (Double) -> Any only checks for a one-argument function, so a wrong
   * parameter type fails only when that function is invoked.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): (Subject<K>) -> Any? {
    val evaluatedArgs = interpreter.evaluateArgs(args, 4, Interpreter.ArgumentMode.Plain)

    // An evaluated list of any other size throws IllegalArgumentException.
    require(evaluatedArgs.size == 4)

    return interpreter.predicates.aggregate(
        interpreter.toValueList(context, evaluatedArgs[0]), interpreter.toValueList(context, evaluatedArgs[1]), interpreter.evaluateOperand(context, evaluatedArgs[2]) as (Double) -> Any, interpreter.evaluateOperand(context, evaluatedArgs[3]) as GeneralPredicate
    )
  }

}
