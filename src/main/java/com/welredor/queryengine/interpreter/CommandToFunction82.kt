/*
 * Builds a state aggregator from four evaluated command arguments: a property name, a predicate, a
 * transform and a number. These feed a property accumulation over the interpreter's queries, which
 * is summed into string-keyed numbers by a map-sum monoid.
 */
package com.welredor.queryengine.interpreter

import state.MapSumMonoid
import com.welredor.queryengine.queries.PropertyObjectPredicate
import app.query.state.Aggregator
import state.PropertyAccumulation
import state.StateAggregator
import kotlin.jvm.internal.Lambda

internal class CommandToFunction82<P: Any>(private val interpreter: Interpreter<P>) : Function3<Interpreter.EvaluationContext, String, List<QJson?>, Aggregator<Map<String, Number>, P>>, Lambda<Aggregator<Map<String, Number>, P>>(3) {
    override fun invoke(p1: Interpreter.EvaluationContext, p2: String, p3: List<QJson?>): Aggregator<Map<String, Number>, P> {
        // The arguments are read by position below, so any count other than four fails with
        // IllegalArgumentException before anything is evaluated.
        require(p3.size == 4)

        with (interpreter) {
            val propertyName = evaluateString(p1, p3[0])
            // Each evaluated result is cast, and a value of the wrong kind throws
            // ClassCastException.
            val predicate = evaluate(p1, p3[1]) as PropertyObjectPredicate<P>
            val transform = evaluate(p1, p3[2]) as (Number) -> Any
            val number = evaluate(p1, p3[3]) as Number
            // Starts from an empty map and updates it per matching property.
            return StateAggregator(
                MapSumMonoid(emptyMap<String, Number>()),
                PropertyAccumulation(queries, propertyName, predicate, number),
                transform
            )
        }
    }

}
