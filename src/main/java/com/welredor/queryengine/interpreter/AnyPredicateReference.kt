/*
 * Binds a Predicates receiver as a two-argument function that forwards to anyPredicate, so that it
 * can be passed to reduceWith.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.queries.Predicates
import property.PropertyObject
import app.query.state.PropertyIdentifier
import kotlin.jvm.internal.FunctionReferenceImpl

internal class AnyPredicateReference(receiver: Any) : FunctionReferenceImpl(
    2,
    receiver,
    Predicates::class.java,
    "anyPredicate",
    "anyPredicate-1ah8FJ8(Ljava/util/List;Ljava/util/List;)Lkotlin/jvm/functions/Function1;",
    0
), Function2<PropertyIdentifier, List<Function1<Any, Boolean>>, Any?> {
    /**
     * The stored receiver is cast to Predicates at call time, so any other receiver type throws
     * ClassCastException here.
     */
    override fun invoke(propertyId: PropertyIdentifier, predicates: List<Function1<Any, Boolean>>): Function1<PropertyObject<Any>, Boolean> =
        (receiver as Predicates<Any>).anyPredicate(propertyId, predicates)
}
