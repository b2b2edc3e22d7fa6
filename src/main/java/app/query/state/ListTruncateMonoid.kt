/*
 * Merges lists by putting the second list before the first and keeping the first limit items.
 */
package app.query.state

class ListTruncateMonoid(
    val limit: Number,
    val empty: List<Any?>
) : Monoid<List<Any?>> {

    override fun combine(
        first: List<Any?>,
        second: List<Any?>
    ): List<Any?> {
        val n = limit.toInt()
        // E.g. limit 2, first [a] and second [x,y] give [x,y].
        return (second + first)
            .take(n)
    }

    override fun empty(): List<Any?> {
        return empty
    }
}
