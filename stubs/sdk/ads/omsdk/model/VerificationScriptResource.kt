package ads.omsdk.model

import java.net.URL

/** Part of the OMSDK stand-in: a verification script to load with a tracker. */
data class VerificationScriptResource(val vendorKey: String?, val url: URL, val params: String?)
