// Stand-in for a class of the audience SDK that R8 placed under this package (not androidx code): the
// monoid of a query that keeps no state, whose value is the given one.
package androidx.lifecycle

import app.query.state.Monoid

class q_2<T>(private val value: T) : Monoid<T> {
    override fun combine(first: T, second: T): T = value

    override fun empty(): T = value
}
