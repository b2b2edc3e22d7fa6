// Stand-in for the audience SDK's date reading.
package com.welredor.android.common.moshi

import java.time.OffsetDateTime
import java.util.Date

object DateAdapter {
    /** An ISO-8601 date with an offset; null when it does not parse. */
    fun fromDateString(value: String): Date? =
        runCatching { Date(OffsetDateTime.parse(value).toInstant().toEpochMilli()) }.getOrNull()
}
