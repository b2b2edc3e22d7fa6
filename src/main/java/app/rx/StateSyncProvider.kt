/*
 * Streams pairs of a string key and a map of state-sync query states keyed by string.
 */
package app.rx

import com.welredor.android.engine.model.QueryState
import io.reactivex.Observable

interface StateSyncProvider {
    fun observeQueryStates(): Observable<Pair<String, Map<String, QueryState.StateSyncQueryState>>>
}
