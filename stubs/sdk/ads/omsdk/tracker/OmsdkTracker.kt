package ads.omsdk.tracker

import ads.omsdk.model.VerificationScriptResource
import android.content.Context
import com.google.android.gms.internal.cast.a1_2
import support.TrackerSupport

// Stand-ins for OMSDK's measurement (not rebuilt): a tracker keeps what it was made with and
// measures nothing.

enum class ApiFramework { OMID }

class OmsdkSettings(val context: Context, val networkConfig: ads.config.Interpreter)

abstract class OmsdkTracker(
    val resources: List<VerificationScriptResource>,
    val settings: OmsdkSettings,
    val component: a1_2,
    val support: TrackerSupport,
    val apiFramework: ApiFramework
)
