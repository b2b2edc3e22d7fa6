/*
 * Combines numbers by taking the larger one as a Double, and uses the constructor's value as the
 * identity.
 */
package app.query.state

import kotlin.math.max

class MaxMonoid(val value: Double) : Monoid<Number> {
    override fun combine(x: Number, y: Number): Number {
        val a = x.toDouble()
        val b = y.toDouble()
        return max(a, b)
    }

    override fun empty(): Number {
        return value
    }

}
