/*
 * Builds OMSDK trackers from a lazily created, shared factory that keeps its inputs in four
 * untyped slots. getInstance fills the slots through the settings-based constructor, in the same
 * order that createTracker casts them back. createTracker may add test verification scripts to the
 * caller's list before choosing a tracker. It builds an audio or a video tracker from the stored
 * creative type.
 */
package ads.omsdk

import android.content.Context
import ads.omsdk.model.VerificationScriptResource
import ads.omsdk.tracker.ApiFramework
import ads.omsdk.tracker.OmsdkSettings
import ads.omsdk.tracker.OmsdkTracker
import ads.omsdk.video.VideoTracker
import com.obleno.common.Utils
import com.obleno.common.log.DefaultLogger
import com.google.android.gms.internal.ads.nj2
import com.google.android.gms.internal.cast.a1_2
import support.TrackerSupport
import validation.Checks
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList

class OmsdkTrackerFactory {
    companion object {
        /**
         * Java callers see this as a plain static field; getInstance caches its single instance
         * here.
         */
        @JvmField
        var instance: OmsdkTrackerFactory? = null

        /**
         * Synchronized, so concurrent first calls build only one factory; later calls return the
         * cached one and ignore their context and networkConfig.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context, networkConfig: ads.config.Interpreter): OmsdkTrackerFactory {
            if (instance == null) instance = OmsdkTrackerFactory(OmsdkSettings(context, networkConfig), networkConfig.creativeType)
            return instance!!
        }
    }

    // Each constructor fills these slots with different kinds of values
    var primary: Any? = null
    var secondary: Any? = null
    var tertiary: Any? = null
    /**
     * createTracker chooses the tracker kind from this slot.
     */
    var quaternary: Any? = null

    /**
     * Stores settings, a1_2.q, TrackerSupport.DEFAULT and the creative type in slots one to four;
     * createTracker casts them back in this same order.
     */
    constructor(settings: OmsdkSettings, creativeType: com.obleno.obfuscated.f1.f_2) {
        val castComponent = a1_2.q
        val support = TrackerSupport.DEFAULT
        primary = settings
        secondary = castComponent
        tertiary = support
        quaternary = creativeType
    }

    /**
     * Keeps the flags array as given and allocates two new all-false BooleanArrays whose length is
     * nj.a.
     */
    constructor(nj: nj2, flags: BooleanArray) {
        primary = nj
        secondary = flags
        val size = nj.a
        tertiary = BooleanArray(size)
        quaternary = BooleanArray(size)
    }

    /**
     * Each slot object is built from the application context rather than the context that was
     * passed in.
     */
    constructor(context: Context, networkConfig: ads.config.Interpreter) {
        val applicationContext = context.applicationContext
        primary = Interpreter(applicationContext, networkConfig)
        secondary = MediaSettings(applicationContext, networkConfig)
        tertiary = AdSpec(applicationContext, networkConfig)
        quaternary = CreativeTypeFactory(applicationContext, networkConfig)
    }

    /**
     * Appends to the caller's list rather than a copy: with testing on, a list of one resource
     * reaches the tracker with three entries.
     */
    fun createTracker(resources: ArrayList<VerificationScriptResource>, apiFramework: ApiFramework): OmsdkTracker {
        DefaultLogger.d("OmsdkTrackerFactory", "Is OMSDK testing enabled: " + Utils.enablOmsdkTesting)
        // Both flags read the same setting, so either both test scripts are added or neither is.
        val validationEnabled = Utils.enablOmsdkTesting
        val certificationEnabled = Utils.enablOmsdkTesting
        // A MalformedURLException is only logged, so the tracker is still built without that
        // script.
        if (validationEnabled) try {
            val url = URL("https://www.media.example/static/ads/omsdk-v1_3/omid-validation-verification-script-v1-pinglocal.js")
            resources.add(VerificationScriptResource(null, url, null))
            DefaultLogger.d("OmsdkUtil", "toVerificationScriptResources() adding verificationScriptResource = [$url]")
        } catch (e: MalformedURLException) {
            DefaultLogger.e("OmsdkUtil", "OmsdkTracker called with bad VALIDATION_VERIFICATION_URL??? = [https://www.media.example/static/ads/omsdk-v1_3/omid-validation-verification-script-v1-pinglocal.js]", e)
        }
        if (certificationEnabled) try {
            val url = URL("https://s3-us-west-2.amazonaws.com/omsdk-files/compliance-js/omid-validation-verification-script-v1.js")
            // Both checks run on constant strings before the resource that carries them is added.
            Checks.requireNotEmpty("iabtechlab.com-omid", "VendorKey is null or empty")
            Checks.requireNotEmpty("iabtechlab-obleno", "VerificationParameters is null or empty")
            resources.add(VerificationScriptResource("iabtechlab.com-omid", url, "iabtechlab-obleno"))
            DefaultLogger.d("OmsdkUtil", "addCertificationScript() adding addCertificationScript = [$url]")
        } catch (e: MalformedURLException) {
            DefaultLogger.e("OmsdkUtil", "OmsdkTracker called with bad CERTIFICATION_URL??? = [https://s3-us-west-2.amazonaws.com/omsdk-files/compliance-js/omid-validation-verification-script-v1.js]", e)
        }
        // AUDIO and VIDEO are the only creative types handled; any other value reaches the
        // throwing branch.
        val creativeType = quaternary as com.obleno.obfuscated.f1.f_2
        return when (creativeType) {
            com.obleno.obfuscated.f1.f_2.AUDIO -> ads.omsdk.audio.Interpreter(resources, primary as OmsdkSettings, secondary as a1_2, tertiary as TrackerSupport, apiFramework)
            com.obleno.obfuscated.f1.f_2.VIDEO -> VideoTracker(resources, primary as OmsdkSettings, secondary as a1_2, tertiary as TrackerSupport, apiFramework)
            else -> throw UnsupportedOperationException("Unsupported creative type: $creativeType")
        }
    }
}
