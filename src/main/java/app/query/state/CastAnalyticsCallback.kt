/*
 * Acts as a task success listener that, given a Bundle of Cast flags, sets up analytics reporting
 * for the cast context held in state. It reads two boolean flags and stops if both are off.
 * Otherwise it builds one reporter over a CCT transport and a per-package SharedPreferences file.
 * For session analytics it requests two status-code dictionaries through a client call and hands
 * the reply to a listener on the main thread. For feature-usage analytics it creates the shared o1
 * instance once and then calls o1.a with CAST_CONTEXT. It also implements Monoid, and its empty
 * value is the held state.
 */
package app.query.state

import android.os.Bundle
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.cct.CCTDestination
import com.google.android.datatransport.runtime.TransportRuntime
import com.google.android.gms.common.Feature
import com.google.android.gms.internal.cast.o1
import com.google.android.gms.internal.cast.o1.zzkk
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskExecutors
import java.util.Locale

class CastAnalyticsCallback : Monoid<Any?>, OnSuccessListener<Any?> {
    @JvmField
    var state: Any? = null

    /**
     * Only kind 2 starts with an empty insertion-ordered set; any other kind leaves state null.
     */
    constructor(kind: Int) {
        if (kind != 2) {
            return
        }
        state = LinkedHashSet<Any?>()
    }

    constructor(state: Any?) {
        this.state = state
    }

    override fun onSuccess(result: Any?) {
        // state must hold an xc.b_2 and result must be a Bundle, or these casts throw
        // ClassCastException.
        val castContext = state as xc.b_2
        val bundle = result as Bundle
        val sessionAnalytics = bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_ENABLED")
        val featureUsageAnalytics = bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_FEATURE_USAGE_ANALYTICS_ENABLED")
        if (!sessionAnalytics && !featureUsageAnalytics) {
            return
        }
        val packageName = castContext.a.packageName
        // Uses the root locale so the preferences file name is
        // "<package>.client_cast_analytics_data" whatever the device locale.
        val prefsName = String.format(Locale.ROOT, "%s.%s", castContext.a.packageName, "client_cast_analytics_data")
        // Runs before TransportRuntime.getInstance() is read on the next line.
        TransportRuntime.initialize(castContext.a)
        // The transport sends byte arrays with proto encoding under the CAST_SENDER_SDK name,
        // through the given transformer.
        val transportFactory = TransportRuntime.getInstance().newFactory(CCTDestination.INSTANCE)
        val transformer = com.google.android.gms.internal.cast.y0_2.e
        val transport = transportFactory.getTransport("CAST_SENDER_SDK", ByteArray::class.java, Encoding.of("proto"), transformer)
        // Bundle.getLong returns 0 when the key is absent.
        val uploadMode = bundle.getLong("com.google.android.gms.cast.FLAG_FIRELOG_UPLOAD_MODE")
        val preferences = castContext.a.applicationContext.getSharedPreferences(prefsName, 0)
        // The same reporter and preferences are used by both branches below.
        val reporter = com.google.android.gms.internal.cast.z(preferences, transport, uploadMode)
        if (sessionAnalytics) {
            val client = bd.a0_2(castContext.a)
            val keys = arrayOf(
                "com.google.android.gms.cast.DICTIONARY_CAST_STATUS_CODES_TO_APP_SESSION_ERROR",
                "com.google.android.gms.cast.DICTIONARY_CAST_STATUS_CODES_TO_APP_SESSION_CHANGE_REASON"
            )
            // Fields a, c, b and d are set on the builder before a() builds the request passed to
            // client.e.
            val builder = gd.r.a_2<Any, Any>()
            builder.a = bd.v_2(client, keys)
            builder.c = arrayOf<Feature>(com.google.android.gms.cast.zzax.zzg)
            builder.b = false
            builder.d = 8426
            val task = client.e(0, builder.a())
            // The listener runs on the main thread and receives the cast context, reporter and
            // preferences.
            task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, o9.f0_2(castContext, reporter, preferences))
        }
        if (featureUsageAnalytics) {
            // The class-level lock makes the null check and creation one step here, so o1.k is
            // built at most once; later calls keep the first instance even if their preferences or
            // reporter differ.
            synchronized(o1::class.java) {
                if (o1.k == null) {
                    o1.k = o1(preferences, reporter, packageName)
                }
            }
            o1.a(zzkk.CAST_CONTEXT)
        }
    }

    override fun combine(first: Any?, second: Any?): Any? {
        return Unit
    }

    /**
     * Returns the held state object itself rather than a copy.
     */
    override fun empty(): Any? {
        return state
    }
}
