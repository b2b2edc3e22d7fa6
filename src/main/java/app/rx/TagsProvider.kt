package app.rx

import io.reactivex.Observable as p_2

interface TagsProvider {
    /**
     * Each emission pairs a string with a list of tag strings.
     */
    fun observeSegments(): p_2<Pair<String, List<String>>>
}
