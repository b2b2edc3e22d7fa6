/*
 * Builds a Subject predicate with predicates.subjectValueNotIn from a value list (first argument)
 * and one evaluated value (second argument).
 */
package com.welredor.queryengine.interpreter

import json.QJson
import model.Subject

internal class CommandToFunction45<K : Any>(private val interpreter: Interpreter<K>) : (
  Interpreter.Context,
  String,
  List<QJson>
  ) -> ((Subject<K>) -> Boolean) {

  override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): (Subject<K>) -> Boolean {
    require(args.size == 2)

    // The list argument is resolved before the value argument is evaluated.
    val valueList = interpreter.toValueList(context, args[0])
    // subjectValueNotIn takes the value first and the list second, which is the reverse of the
    // argument order.
    return interpreter.predicates.subjectValueNotIn(
        interpreter.evaluateValue(context, args[1]), valueList
    )
  }

}
