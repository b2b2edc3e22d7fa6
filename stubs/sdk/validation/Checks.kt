package validation

/** Part of the ad SDK's replacement: argument checks. */
object Checks {
    fun requireNotEmpty(value: String?, message: String) = require(!value.isNullOrEmpty()) { message }
}
