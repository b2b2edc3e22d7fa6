// Stand-in for the audience SDK's logger: Android's log.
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
