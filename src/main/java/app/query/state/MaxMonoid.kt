package app.query.state

import kotlin.math.max

class MaxMonoid(val value: Double) : Monoid<Any> {
    /**
     * Both arguments must be Numbers, or the cast throws ClassCastException.
     */
    override fun combine(x: Any, y: Any): Any {
        val a = (x as Number).toDouble()
        val b = (y as Number).toDouble()
        return max(a, b)
    }

    /**
     * Acts as identity only if no combined value is below it.
     */
    override fun empty(): Any {
        return value
    }

}
