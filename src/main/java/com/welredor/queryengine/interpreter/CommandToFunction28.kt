/*
 * Turns a field list and a JSON primitive into a predicate via predicates.matchJson.
 */
package com.welredor.queryengine.interpreter


internal class CommandToFunction28(val interpreter: Interpreter<Any>) : (Interpreter.Context, String, List<QJson>) -> (Any?) -> Boolean {

    override fun invoke(context: Interpreter.Context, key: String, args: List<QJson>): (Any?) -> Boolean {
        require(args.size == 2)

        val fields: List<String> = interpreter.evaluateList(context, args[0])
        // Taken as a literal, not evaluated; a non-primitive argument throws ClassCastException.
        val value = args[1] as QJson.QJsonPrimitive
        return interpreter.predicates.matchJson(fields, value)
    }
}
