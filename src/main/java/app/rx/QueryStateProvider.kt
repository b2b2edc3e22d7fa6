package app.rx

import com.welredor.android.engine.model.QueryState
import io.reactivex.Observable as p_2

interface QueryStateProvider {
    /**
     * Each emission pairs a string with query states keyed by string.
     */
    fun observeQueryStates(): p_2<Pair<String, Map<String, QueryState>>>
}
