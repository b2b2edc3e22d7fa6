package app.rx

import io.reactivex.p_2

interface TagsProvider {
    /**
     * Each emission pairs a string with a list of tag strings.
     */
    fun observeTags(): p_2<Pair<String, List<String>>>
}
