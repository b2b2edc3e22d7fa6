// Stand-in for the audience SDK's configured JSON.
package com.welredor.queryengine

import kotlinx.serialization.json.Json

object PJson {
    val json = Json { ignoreUnknownKeys = true }
}
