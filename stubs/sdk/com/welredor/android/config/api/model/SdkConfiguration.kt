// Stand-in for the audience SDK's configuration, as its server sends it; ClassificationModels is read by
// the generated adapter beside it.
package com.welredor.android.config.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

data class SdkConfiguration(
    @Json(name = "classification_models") val classificationModels: ClassificationModels = ClassificationModels(),
) {
    /** Whether lookalike (classification) models are applied, and how long environment updates wait. */
    @JsonClass(generateAdapter = true)
    data class ClassificationModels(val isEnabled: Boolean = false, val debounceMs: Long = 1000L)
}
