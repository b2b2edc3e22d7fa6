/*
 * A closeable session over environments, queries, events and query state. Results are read by
 * query id. Two string callbacks are registered together through setListeners. Query state can be
 * saved, diffed into a string and synced.
 */
package app.rx

import com.welredor.android.engine.model.Environment
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.QueryState

import java.io.Closeable

interface EngineSession: Closeable {
    fun addEnvironment(env: Environment)

    fun removeEnvironment(env: Environment)

    fun getQueryIds(): Set<String>

    fun setListeners(onQueryBytesCallback: ((String) -> Unit),
                     onEventTriggeredCallback: ((String) -> Unit))

    fun fetchQueryResult(queryId: String): Any?

    fun removeQuery(queryId: String)

    fun addEvents(eventEntities: List<Event>)

    fun saveStates(currentState: LinkedHashMap<String, QueryState>)

    fun computeStateDiff(previousState: Map<String, QueryState.StateSyncQueryState>, currentState: Map<String, QueryState.StateSyncQueryState>): String

    fun getQueryHash(query: String): String

    fun updateEnvironment(env: Environment, queryId: String)

    /**
     * Returns either null or a pair whose second id may itself be null.
     */
    fun getSyncIds(): Pair<String, String?>?

    fun saveStateSync(states: Map<String, QueryState.StateSyncQueryState>)

    fun onUpdate(rawData: ArrayList<*>)
}
