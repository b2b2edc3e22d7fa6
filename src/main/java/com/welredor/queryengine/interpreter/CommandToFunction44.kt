/*
 * Builds a Subject predicate with predicates.subjectMatches from the first argument's value list
 * and the second argument as a raw JSON primitive.
 */
package com.welredor.queryengine.interpreter

import model.Subject

internal class CommandToFunction44<K : Any>(private val interpreter: Interpreter<K>) : (
  Interpreter.Context,
  String,
  List<QJson>
  ) -> ((Subject<K>) -> Boolean) {

  override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): (Subject<K>) -> Boolean {
    require(args.size == 2)

    // The second argument is not evaluated, and a non-primitive QJson throws ClassCastException.
    return interpreter.predicates.subjectMatches(
        interpreter.toValueList(context, args[0]), args[1] as QJson.QJsonPrimitive
    )
  }

}
