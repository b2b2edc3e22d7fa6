/*
 * Defines the debug screen's filter tabs, each with display text and a predicate that picks which
 * debug actions it shows.
 */
package com.welredor.android.debug

import debugaction.CohortAction
import debugaction.DebugAction
import debugaction.ErrorAction
import debugaction.EventAction
import debugaction.IdentityAction
import debugaction.TargetingAction

enum class Filter(val text: String) {
    ALL("All"),
    EVENTS("Events"),
    IDENTITY("Identities"),
    TARGETING("Impressions"),
    COHORTS("Cohorts"),
    ;

    val instanceFilter: (DebugAction) -> Boolean
        get() =
            when (this) {
                ALL -> { _: DebugAction -> true }
                EVENTS -> { action: DebugAction -> action is EventAction || action is ErrorAction }
                COHORTS -> { action: DebugAction -> action is CohortAction }
                // Matches both the local Identification record and the library's IdentityAction.
                IDENTITY -> { action: DebugAction -> action is Identification || action is IdentityAction }
                TARGETING -> { action: DebugAction -> action is TargetingAction }
            }
}
