/*
 * Builds the debug screen state by combining a filter list with the provider's stream of actions.
 * Only actions accepted by at least one enabled filter reach uiState. At first only ALL is
 * enabled. The flow starts eagerly on a main-thread scope and holds the initial state until the
 * provider emits. The gesture callbacks do nothing until they are assigned.
 */
package com.welredor.android.debug

import debugaction.DebugActionProvider
import debugaction.DebugUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

internal class DebugViewModel(
    debugActionProvider: DebugActionProvider,
) {

    var onShowGesture: () -> Unit = {}

    var onHideGesture: () -> Unit = {}

    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    private val filters = MutableStateFlow(initialState().filters)

    val uiState: StateFlow<DebugUiState> =
        combine(
            filters,
            debugActionProvider.debugActions(),
        ) { filters, actions ->
            DebugUiState(
                filters = filters,
                actions = actions.filter { action ->
                    filters.any { (filter, isEnabled) -> isEnabled && filter.instanceFilter(action) }
                },
            )
        }.stateIn(scope, SharingStarted.Eagerly, initialState())

    companion object {
        private fun initialState(): DebugUiState {
            return DebugUiState(
                filters = Filter.entries.map { filter ->
                    filter to (filter == Filter.ALL)
                },
                actions = emptyList(),
            )
        }
    }
}
