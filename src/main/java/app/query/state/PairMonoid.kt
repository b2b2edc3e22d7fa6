/*
 * Combines pairs slot by slot with the left and right aggregators' monoids, so (1,2) and (3,4)
 * under sum monoids give (4,6); empty returns the given identity.
 */
package app.query.state

class PairMonoid(val identity: Pair<Any?, Any?>, val leftMonoid: Aggregator<Any?, Any?>, val rightMonoid: Aggregator<Any?, Any?>) :
    Monoid<Pair<Any?, Any?>> {
    override fun combine(x: Pair<Any?, Any?>, y: Pair<Any?, Any?>): Pair<Any?, Any?> =
        leftMonoid.monoid.combine(x.first, y.first) to rightMonoid.monoid.combine(x.second, y.second)


    override fun empty(): Pair<Any?, Any?> = identity
}
