// Stand-ins for the audience SDK's Room type converters: a stored time in milliseconds and its Date, and
// an event's segments and the JSON array they are stored as.
package com.welredor.android.common.room

import kotlinx.serialization.json.Json
import java.util.Date

object DateConverter {
    @JvmStatic
    fun toDate(value: Long?): Date? = value?.let { Date(it) }

    @JvmStatic
    fun toTimestamp(date: Date): Long? = date.time
}

object SegmentsConverter {
    @JvmStatic
    fun toSegments(value: String?): List<String>? = value?.let { Json.decodeFromString<List<String>>(it) }

    @JvmStatic
    fun fromSegments(segments: List<String>?): String? = segments?.let { Json.encodeToString(it) }
}
