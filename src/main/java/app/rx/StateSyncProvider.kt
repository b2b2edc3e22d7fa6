package app.rx

import com.welredor.android.engine.model.QueryState
import io.reactivex.p_2

interface StateSyncProvider {
    /**
     * Each emission pairs a string with state-sync query states keyed by string.
     */
    fun observeStateSyncStates(): p_2<Pair<String, Map<String, QueryState.StateSyncQueryState>>>
}
