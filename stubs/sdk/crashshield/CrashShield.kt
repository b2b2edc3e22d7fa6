// Stand-in for the Facebook SDK's crash shield: an object that threw is flagged, and flagged
// objects are skipped from then on.
package crashshield

import android.util.Log
import java.util.Collections

object CrashShield {
    private val crashing = Collections.synchronizedSet(HashSet<Any>())

    @JvmStatic
    fun isObjectCrashing(o: Any): Boolean = crashing.contains(o)

    @JvmStatic
    fun handleThrowable(o: Any, e: Throwable) {
        crashing.add(o)
        Log.w("CrashShield", "$o disabled", e)
    }
}
