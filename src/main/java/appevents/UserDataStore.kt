/*
 * Hashes user data values and merges them into UserDataHasher's comma-separated hash list for each
 * key, then persists the whole map as a string through an executor. storeUserData initializes the
 * hasher on first use, skips hashes that are already stored, and bounds each key's list. Every
 * step runs under CrashShield: if the hasher class is flagged as crashing, the method returns
 * early, and any thrown error goes to CrashShield instead of propagating.
 */
package appevents

import android.content.Context
import crashshield.CrashShield
import util.Utility

class UserDataStore(val appEventsLogger: com.facebook.appevents.f_2) {
    constructor(context: Context) : this(com.facebook.appevents.f_2(context, null))

    companion object {
        @JvmStatic
        fun storeUserData(map: HashMap<String, String>) {
            if (CrashShield.isObjectCrashing(UserDataHasher::class.java)) {
                return
            }
            try {
                if(!UserDataHasher.initialized.get()) {
                    UserDataHasher.initialize()
                }
                map.forEach { (key, value) ->
                    val normalizedValue = value.trim()
                    // Values are trimmed before hashing, so " a " and "a" are hashed the same way.
                    val hashedUserData = Utility.hash(UserDataHasher.hashValue(key, normalizedValue))
                    // A key with no stored entry gives an empty array, and its list starts with
                    // the new hash alone.
                    val hashedDataList = UserDataHasher.hashedUserData.get(key)?.split(",")?.toTypedArray() ?: arrayOf()

                    val current = HashSet<String>(hashedDataList.toList())
                    if(current.contains(hashedUserData)) {
                        return@forEach
                    }
                    // Keeps at most the five most recent hashes per key
                    val sb = StringBuilder()
                    if(hashedDataList.isEmpty()) {
                        sb.append(hashedUserData)
                    } else if (hashedDataList.size < 5) {
                        sb.append(UserDataHasher.hashedUserData.get(key)).append(",")
                            .append(hashedUserData)
                    } else {
                        // With five or more entries, index 0 and anything past index 4 are
                        // dropped, so "h1,h2,h3,h4,h5" plus h6 becomes "h2,h3,h4,h5,h6".
                        for (i in 1..4) {
                            sb.append(hashedDataList[i]).append(",")
                        }
                        sb.append(hashedUserData)
                        current.remove(hashedDataList[0])
                    }
                    UserDataHasher.hashedUserData.put(key, sb.toString())
                }
                // The map is serialized once, after every key has been merged.
                val hashedUserDataJson = Utility.mapToString(UserDataHasher.hashedUserData)

                if (CrashShield.isObjectCrashing(UserDataHasher::class.java)) {
                    return
                }
                // Persisting has its own try block, so a failure there is passed to CrashShield
                // separately from failures during merging.
                try {
                    com.facebook.a_2.a().execute(PersistHashedUserData(hashedUserDataJson))
                } catch (e: Throwable) {
                    CrashShield.handleThrowable(UserDataHasher::class.java, e)
                }
            } catch (e: Throwable) {
                CrashShield.handleThrowable(UserDataHasher::class.java, e)
            }
        }
    }
}
