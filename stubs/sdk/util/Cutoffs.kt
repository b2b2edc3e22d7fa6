// Stand-in for the audience SDK's cutoff helper: a group's lower bound.
package util

object Cutoffs {
    /** The later of the two cutoffs; a missing one is no bound. */
    fun <K : Comparable<K>> combine(cutoff: K?, limit: K?): K? = when {
        cutoff == null -> limit
        limit == null -> cutoff
        else -> maxOf(cutoff, limit)
    }
}
