/*
 * Merges lists by placing items from the second list ahead of the first, only while the first is
 * below the limit.
 */
package app.query.state

class BoundedListMonoid(
    val limit: Number,
    val empty: List<Any?>
) : Monoid<List<Any?>> {

    override fun combine(
        first: List<Any?>,
        second: List<Any?>
    ): List<Any?> {
        val n = limit.toInt()

        // If first already holds n or more items, it is returned unchanged, even when longer than
        // n; e.g. limit 3, first [a], second [x,y,z] gives [x,y,a].
        val combined = if (n > first.size) {
            val secondLeft = second.take(n - first.size)

            secondLeft + first

        } else {
            first
        }

        return combined
    }

    override fun empty(): List<Any?> {
        return empty
    }
}
