/*
 * Defines groups of CRDT states keyed by comparable values, each able to clean its children and to
 * trim itself to a bound. CountLimit keeps the n highest keys. UniqueLimit keeps the highest keys
 * until n distinct inner keys have been seen across their unbounded child groups. Windowed drops
 * keys below a fixed key, and Unbounded only cleans. The limited variants combine a newly found
 * cutoff with their stored limit through Cutoffs.combine, then GroupFilters.dropBelow removes the
 * keys under it.
 */
package com.welredor.queryengine.state

import util.Cutoffs

/**
 * Group of CRDT states
 */
public sealed interface CRDTGroup<K> {
    public fun clean(): CRDTGroup<K>
    public fun trim(): CRDTGroup<K>
    public fun isEmpty(): Boolean

    public data class CountLimit<K : Comparable<K>>(
        val n: Int,
        val limit: K?,
        val group: Map<K, CRDTState>,
    ) : CRDTGroup<K> {
        override fun clean(): CRDTGroup<K> = this
        override fun trim(): CRDTGroup<K> {
            // Sorts the keys ascending and takes the one at index size - n, which is the n-th
            // highest key. For example, keys 1..5 with n = 3 give 3, so 3, 4 and 5 survive. When
            // there are fewer than n keys, only the stored limit applies.
            val newCutoff = if (group.size >= n) {
                group.entries.asSequence().map { it.key }.sortedWith(CountLimitComparator<K>()).elementAt(if (group.size >= n) group.size - n else 0)
            } else {
                null
            }
            val trimmedCutoff = Cutoffs.combine(newCutoff, limit)
            return copy(
                limit = trimmedCutoff,
                group = GroupFilters.dropBelow(trimmedCutoff, group)
            )
        }

        /**
         * A group counts as empty only when no cutoff has been recorded as well.
         */
        override fun isEmpty(): Boolean = limit == null && group.isEmpty()

        class CountLimitComparator<T: Comparable<T>> : Comparator<T> {
            override fun compare(o1: T, o2: T): Int = o1.compareTo(o2)
        }
    }

    public data class UniqueLimit<K : Comparable<K>>(
        val n: Int,
        val limit: K?,
        val group: Map<K, CRDTState>,
    ) : CRDTGroup<K> {
        override fun clean(): CRDTGroup<K> = this
        override fun trim(): CRDTGroup<K> {
            // Walk the keys from highest to lowest until n unique values have been seen
            val sorted = group.toList().sortedWith(UniqueLimitComparator<K>())
            val set = mutableSetOf<Any?>()
            // This starts at the highest key, so if no entry holds an unbounded group, everything
            // below the highest key is dropped.
            var trimLimit: K? = sorted.firstOrNull()?.first
            for ((k, state) in sorted) {
                // Entries that are not unbounded groups are skipped and do not move the limit.
                val values = state.asUnboundedGroup()?.value ?: continue
                set.addAll(values.keys)
                trimLimit = k
                // For example, with n = 2 and keys 9, 8, 7 holding {a}, {a}, {b}, the set reaches
                // size 2 at key 7, so keys 7 to 9 are kept.
                if (set.size >= n) break
            }
            val trimmedCutoff = Cutoffs.combine(trimLimit, limit)
            return copy(
                limit = trimmedCutoff,
                group = GroupFilters.dropBelow(trimmedCutoff, group)
            )
        }

        override fun isEmpty(): Boolean = limit == null && group.isEmpty()

        class UniqueLimitComparator<K: Comparable<K>> : Comparator<Pair<K, CRDTState>> {
            // Comparing o2 with o1 sorts the keys in descending order.
            override fun compare(o1: Pair<K, CRDTState>, o2: Pair<K, CRDTState>): Int = o2.first.compareTo(o1.first)
        }
    }

    public data class Windowed<K : Comparable<K>>(
        val key: K?,
        val group: Map<K, CRDTState>,
    ) : CRDTGroup<K> {
        override fun clean(): CRDTGroup<K> = this
        override fun trim(): CRDTGroup<K> {
            // Without a window key, the group is returned unchanged.
            val toKey = key ?: return this
            return copy(group = GroupFilters.dropBelow(toKey, group))
        }

        override fun isEmpty(): Boolean = key == null && group.isEmpty()
    }

    public data class Unbounded<K>(
        val value: Map<K, CRDTState>,
    ) : CRDTGroup<K> {
        override fun clean(): CRDTGroup<K> {
            val map = HashMap<K, CRDTState>(value.size, 1f)
            value.forEach { key, state ->
                val filtered = state.clean()
                // Children whose clean returns null are removed from the group.
                if (null != filtered) map[key] = filtered
            }

            return copy(value = map)
        }

        override fun trim(): CRDTGroup<K> = this
        override fun isEmpty(): Boolean = value.isEmpty()
    }

    object GroupFilters {
        fun <K : Comparable<K>> dropBelow(
            cutoff: K?,
            map: Map<K, CRDTState>,
        ) = if (cutoff != null) {
            val filtered = HashMap<K, CRDTState>(map.size, 1f)
            map.forEach { (key, value) ->
                val compareTo = key.compareTo(cutoff)
                if (compareTo >= 0) filtered[key] = value
            }
            filtered
        } else map
    }
}
