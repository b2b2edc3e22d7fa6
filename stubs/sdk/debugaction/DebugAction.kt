// Stand-in for the audience SDK's debug records: what the debug overlay lists,
// where they come from, and the overlay's state.
package debugaction

import com.welredor.android.debug.Filter
import kotlinx.coroutines.flow.Flow

interface DebugAction

data class EventAction(val name: String) : DebugAction

data class ErrorAction(val message: String) : DebugAction

data class IdentityAction(val alias: String) : DebugAction

data class TargetingAction(val targeting: Map<String, String>) : DebugAction

data class CohortAction(val cohorts: List<String>) : DebugAction

interface DebugActionProvider {
    fun debugActions(): Flow<List<DebugAction>>
}

data class DebugUiState(val filters: List<Pair<Filter, Boolean>>, val actions: List<DebugAction>)
