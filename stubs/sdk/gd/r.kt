// Stand-in for play-services-base's TaskApiCall and its builder in the shape R8 gave them (fields set
// directly), which the real builder's private fields do not fit.
package gd

import com.google.android.gms.common.Feature

class r {
    class a_2<A, R> {
        @JvmField
        var a: Any? = null

        @JvmField
        var b = true

        @JvmField
        var c: Array<Feature>? = null

        @JvmField
        var d = 0

        /**
         * Returns a bare r whatever the fields hold, with no check, whereas play-services-base's
         * TaskApiCall.Builder.build throws unless the call to run has been set.
         */
        fun a() = r()
    }
}
