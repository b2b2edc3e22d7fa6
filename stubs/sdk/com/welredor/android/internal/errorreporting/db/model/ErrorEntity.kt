// Stand-in for the audience SDK's error row: table "errors".
package com.welredor.android.internal.errorreporting.db.model

import java.util.Date

data class ErrorEntity(val id: Long = 0, val message: String, val timeStamp: Date, val isPublished: Boolean = false)
