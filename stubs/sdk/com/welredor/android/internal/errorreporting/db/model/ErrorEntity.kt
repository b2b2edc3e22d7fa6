// Stand-in for the audience SDK's error row (not in the first commit): table "errors".
package com.welredor.android.internal.errorreporting.db.model

import java.util.Date

data class ErrorEntity(val id: Long = 0, val message: String, val timeStamp: Date, val isPublished: Boolean = false)
