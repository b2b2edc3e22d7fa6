package support

/** Part of the OMSDK stand-in: what a tracker supports. */
enum class TrackerSupport { DEFAULT }
