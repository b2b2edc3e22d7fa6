// Stand-in for the Facebook SDK's utilities: SHA-256 of a text as hex, and a map as a JSON object.
package util

import java.security.MessageDigest
import org.json.JSONObject

object Utility {
    @JvmStatic
    fun hash(value: String): String =
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }

    @JvmStatic
    fun mapToString(map: Map<String, String>): String = JSONObject(map).toString()
}
