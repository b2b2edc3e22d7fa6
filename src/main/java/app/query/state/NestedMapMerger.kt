package app.query.state

class NestedMapMerger : Monoid<Map<String, Map<String, Boolean>>> {
    val defaults = emptyMap<String, Map<String, Boolean>>()
    /**
     * Every key of left and of right appears in the result. Where both have the key, the two inner
     * maps are merged; otherwise the one inner map is used unchanged.
     */
    override fun combine(
        left: Map<String, Map<String, Boolean>>,
        right: Map<String, Map<String, Boolean>>
    ): Map<String, Map<String, Boolean>> {
        return buildMap {
            putAll(left)
            for (rEntry in right) {
                val rightEntry = rEntry.value
                put(rEntry.key,
                    left[rEntry.key]?.let {
                        it + rightEntry
                    } ?: rightEntry
                )
            }
        }
    }

    override fun empty(): Map<String, Map<String, Boolean>> {
        return defaults
    }

}
