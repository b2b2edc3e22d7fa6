// The audience SDK's query model under the other names its files use, and its
// plain number monoid.
package app.query.state

typealias LongMonoid = Monoid<Long>
typealias LongStateReader = CrdtReader<Long, Any>

/** Adds numbers up from the given start. */
class NumberMonoid(private val start: Double) : Monoid<Number> {
    override fun combine(first: Number, second: Number): Number = first.toDouble() + second.toDouble()

    override fun empty(): Number = start
}
