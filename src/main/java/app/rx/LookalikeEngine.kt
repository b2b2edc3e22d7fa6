/*
 * Lookalike data is written per key or query for a set of environments, with id lists grouped by
 * string key, and events can be added to it. Per-query state can be saved, diffed into a string
 * and synced. That state is read back paired with a user id, and queries can be deleted.
 */
package app.rx

import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.QueryState

interface LookalikeEngine {
    fun updateData(
        key: String,
        ids: Map<String, List<String>>,
        options: LookalikeData,
        envs: Set<String>,
    )
    /**
     * Takes an external state string and returns a string. Callers may omit the user and device
     * ids, which default to empty strings, and consent, which defaults to true.
     */
    fun updateExternalState(externalState: String, userId: String = "", deviceId: String = "", consentGiven: Boolean = true): String

    fun putLookalike(
        key: String,
        queryKey: String,
        ids: Map<String, List<String>>,
        envs: Set<String>,
        options: LookalikeData,
    )
    fun sendLookalike(
        options: LookalikeData,
        userId: String,
        queryName: String,
        ids: Map<String, List<String>>,
        envs: Set<String>,
    )
    fun deleteQuery(query: String)
    fun addEventsToLookalike(eventEntities: List<Event>)
    fun setUserId(userId: String, state: String)
    fun saveLookalikeStates(currentState: LinkedHashMap<String, QueryState.StateSyncQueryState>)
    fun computeLookalikeDiff(
        previousState: Map<String, QueryState.StateSyncQueryState>,
        currentState: Map<String, QueryState.StateSyncQueryState>
    ): String

    fun storeLookalikeState(
        options: LookalikeData,
        userId: String,
        lookalikeId: String,
        segment: String,
        ids: Map<String, List<String>>,
        envs: Set<String>
    )
    /**
     * Returns the state-sync map and a user id string together in one pair.
     */
    fun getStateAndUserId(): Pair<Map<String, QueryState.StateSyncQueryState>, String>
    fun saveStateSyncLookalike(states: Map<String, QueryState.StateSyncQueryState>)
}
