/*
 * Streams segment data as pairs of a string key and a list of strings.
 */
package app.rx

import io.reactivex.Observable

interface TagsProvider {
    fun observeSegments(): Observable<Pair<String, List<String>>>
}
