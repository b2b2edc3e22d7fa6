// Stand-ins for Cast framework internals (client analytics) that the pom's play-services-cast 21.2.0 does
// not hold under these names or shapes: the log event transformer, the reporter, the feature-usage holder
// and its feature enum (nested in o1: play-services-cast has an unrelated top-level zzkk). No Cast analytics
// is collected or sent here.
package com.google.android.gms.internal.cast

import android.content.SharedPreferences
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.Transport

class y0_2 {
    companion object {
        // Events reach the transport already encoded.
        @JvmField
        val e = Transformer<ByteArray, ByteArray> { it }
    }
}

class z(preferences: SharedPreferences, transport: Transport<ByteArray>, uploadMode: Long)

class o1(preferences: SharedPreferences, reporter: z, packageName: String) {
    companion object {
        @JvmField
        var k: o1? = null

        @JvmStatic
        fun a(feature: zzkk) {
        }
    }

    enum class zzkk {
        CAST_CONTEXT
    }
}
