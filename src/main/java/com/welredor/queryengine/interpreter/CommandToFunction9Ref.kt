/*
 * Wraps a Predicates instance as a two-argument function that merges a property identifier and a
 * list of predicates into one predicate.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.queries.Predicates
import com.welredor.queryengine.queries.PropertyObjectPredicate
import app.query.state.PropertyIdentifier
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to Predicates.allPredicates.
internal class CommandToFunction9Ref<P: Any>(mapper: Predicates<P>) : (PropertyIdentifier, List<PropertyObjectPredicate<P>>) -> Any?,
    FunctionReferenceImpl(
        2,
        mapper,
        Predicates::class.java,
        "allPredicates",
        "allPredicates-1ah8FJ8(Ljava/util/List;Ljava/util/List;)Lkotlin/jvm/functions/Function1;",
        0
    ) {
    /**
     * The receiver is the mapper given to the constructor, so the call runs on that instance, and
     * the arity of 2 matches this method.
     */
    override fun invoke(p1: PropertyIdentifier, p2: List<PropertyObjectPredicate<P>>): PropertyObjectPredicate<P> =
        (receiver as Predicates<P>).allPredicates(p1, p2)
}
