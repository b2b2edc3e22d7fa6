// Stand-in for the Facebook SDK's store of hashed user data: the hashes per field, loaded once from
// the app's preferences; each value is hashed as given.
package appevents

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

object UserDataHasher {
    const val PREFERENCES = "user_data"
    const val KEY = "hashed_user_data"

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

    /** The value the caller hashes, as given, whatever its field. */
    fun hashValue(key: String, value: String): String = value
}
