/*
 * Streams pairs of a string key and a map of event-sync query states keyed by string.
 */
package app.rx

import com.welredor.android.engine.model.QueryState
import io.reactivex.Observable

interface EventSyncStateProvider {
    fun observeEventStates(): Observable<Pair<String, Map<String, QueryState.EventSyncQueryState>>>
}
