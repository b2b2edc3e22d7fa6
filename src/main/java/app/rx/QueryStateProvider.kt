/*
 * Streams pairs of a string key and a map of full query states keyed by string.
 */
package app.rx

import com.welredor.android.engine.model.QueryState
import io.reactivex.Observable

interface QueryStateProvider {
    fun observeQueryStates(): Observable<Pair<String, Map<String, QueryState>>>
}
