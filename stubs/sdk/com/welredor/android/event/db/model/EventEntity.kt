// Stand-in for the audience SDK's event row: table "events".
package com.welredor.android.event.db.model

import java.util.Date

data class EventEntity(
    val id: Long,
    val userId: String?,
    val name: String?,
    val time: Date?,
    val sessionId: String?,
    val visitId: String?,
    val segments: List<String>?,
    val properties: Map<String, Any?>?,
    val welredorId: String?,
)
