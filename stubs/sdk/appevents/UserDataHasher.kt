// Stand-in for the Facebook SDK's store of hashed user data: the hashes per field, loaded once from
// the SDK's preferences, and each value normalised before it is hashed.
package appevents

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

object UserDataHasher {
    const val PREFERENCES = "com.facebook.appevents.UserDataStore"
    const val KEY = "com.facebook.appevents.UserDataStore.internalUserData"

    val initialized = AtomicBoolean(false)
    val hashedUserData: MutableMap<String, String> = ConcurrentHashMap()

    @Synchronized
    fun initialize() {
        if (initialized.get()) return
        val stored = com.facebook.a_2.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY, null)
        if (stored != null) {
            val json = JSONObject(stored)
            json.keys().forEach { hashedUserData[it] = json.getString(it) }
        }
        initialized.set(true)
    }

    /** Phone numbers keep their digits; every other field is lower-cased. */
    fun hashValue(key: String, value: String): String =
        if (key == "ph") value.filter { it.isDigit() } else value.lowercase()
}
