/*
 * Turns a command's arguments into a single property predicate by delegating to the interpreter's
 * buildPredicates.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.queries.PropertyObjectPredicate
import kotlin.jvm.internal.Lambda

internal class CommandToFunction9<P: Any>(private val interpreter: Interpreter<P>) : (Interpreter.EvaluationContext, String, List<QJson?>) -> PropertyObjectPredicate<P>, Lambda<PropertyObjectPredicate<P>>(3) {
    /**
     * The reference passed in joins the built predicates through the mapper's allPredicates.
     */
    override fun invoke(p1: Interpreter.EvaluationContext, p2: String, p3: List<QJson?>): PropertyObjectPredicate<P> =
        interpreter.buildPredicates(p1, p3, CommandToFunction9Ref(interpreter.mapper))
}
