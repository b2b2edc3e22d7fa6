/*
 * Debug record of one identity insertion, noting whether it succeeded or had already expired.
 */
package com.welredor.android.debug

import debugaction.DebugAction
import java.util.Date

internal data class Identification(
    val tag: String,
    val alias: String,
    val expiry: Date?,
    val priority: Int?,
    val time: Date?,
    val insertionResult: InsertionResult,
) : DebugAction {
    internal enum class InsertionResult {
        Success,
        AlreadyExpired,
    }
}
