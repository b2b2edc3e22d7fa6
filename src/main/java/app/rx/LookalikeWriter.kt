/*
 * Writes lookalike results, per-user lookalike events, encoded state strings and per-query
 * lookalike state, each for a set of environments.
 */
package app.rx

import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.QueryState

interface LookalikeWriter {
    fun writeLookalike(
        variantVersionId: String,
        resultHydrated: Map<String, List<String?>>,
        dataOptions: LookalikeData,
        environments: Set<String>
    )

    /**
     * Unlike writeLookalike, the hydrated result lists here may themselves be null, and an index
     * is passed along with the events.
     */
    fun writeLookalikeEvents(
        variantVersionId: String,
        userId: String,
        events: List<Event>,
        resultHydrated: Map<String, List<String?>?>,
        environments: Set<String>,
        dataOptions: LookalikeData,
        index: Int
    )

    /**
     * Environment ids come as an ArrayList whose entries may be null, not as the sets the other
     * methods take.
     */
    fun writeStates(state: String, encoding: String, envs: ArrayList<String?>)

    fun writeLookalikeState(
        userId: String,
        queryName: String,
        environmentId: String,
        updatedMap: Map<String, QueryState.EventSyncQueryState>,
        updatedEvents: List<Event>,
        removedEvents: List<Event>,
        resultHydrated: Map<String, List<String>>,
        environments: Set<String>,
        dataOptions: LookalikeData,
        remainingSize: Int
    )
}
