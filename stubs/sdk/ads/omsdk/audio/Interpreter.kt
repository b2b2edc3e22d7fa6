package ads.omsdk.audio

import ads.omsdk.model.VerificationScriptResource
import ads.omsdk.tracker.ApiFramework
import ads.omsdk.tracker.OmsdkSettings
import ads.omsdk.tracker.OmsdkTracker
import com.google.android.gms.internal.cast.a1_2
import support.TrackerSupport

/** Stand-in for OMSDK's audio ad tracker (measurement is not rebuilt). */
class Interpreter(resources: ArrayList<VerificationScriptResource>, settings: OmsdkSettings, component: a1_2, support: TrackerSupport, apiFramework: ApiFramework) :
    OmsdkTracker(resources, settings, component, support, apiFramework)
