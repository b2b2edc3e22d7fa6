package app.rx

import com.welredor.android.engine.model.QueryState
import io.reactivex.Observable as p_2

interface StateSyncProvider {
    /**
     * Each emission pairs a string with state-sync query states keyed by string.
     */
    fun observeQueryStates(): p_2<Pair<String, Map<String, QueryState.StateSyncQueryState>>>
}
