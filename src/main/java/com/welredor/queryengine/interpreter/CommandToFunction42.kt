/*
 * Builds a Subject predicate with predicates.subjectGreaterOrEqual from the first argument's value
 * list and the second argument evaluated as a Number.
 */
package com.welredor.queryengine.interpreter

import json.QJson
import model.Subject

internal class CommandToFunction42<K : Any>(private val interpreter: Interpreter<K>) : (
  Interpreter.Context,
  String,
  List<QJson>
  ) -> ((Subject<K>) -> Boolean) {

  override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): (Subject<K>) -> Boolean {
    require(args.size == 2)

    // A non-Number operand throws ClassCastException, and any argument count but two fails
    // earlier.
    return interpreter.predicates.subjectGreaterOrEqual(
        interpreter.toValueList(context, args[0]), interpreter.evaluateOperand(context, args[1]) as Number
    )
  }

}
