package reporting

import app.util.Logger
import com.obleno.common.log.LogType

/** Part of the ad SDK's replacement: its error report, on the SDK's log under "AdSDKLogger". */
class AdSDKLogger {
    fun log(error: Error) = Logger.log(LogType.e, "AdSDKLogger", error.message ?: error.toString())

    companion object {
        val instance = AdSDKLogger()
    }
}
