// Stand-in for the audience SDK's logger (not in the first commit): Android's log.
package logging

import android.util.Log

open class Logger {
    fun debug(tag: String?, message: () -> String) {
        Log.d(tag ?: "Welredor", message())
    }

    fun error(tag: String?, message: () -> String) {
        Log.e(tag ?: "Welredor", message())
    }
}
