package app.rx

import com.welredor.android.engine.model.QueryState
import io.reactivex.Observable as p_2

interface EventSyncStateProvider {
    /**
     * Each emission pairs a string with event-sync query states keyed by string.
     */
    fun observeEventStates(): p_2<Pair<String, Map<String, QueryState.EventSyncQueryState>>>
}
