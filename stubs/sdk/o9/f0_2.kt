// Stand-in for the Cast framework internal that starts session analytics from the dictionaries the Cast
// service sends; no Cast service answers here, so it keeps nothing.
package o9

import android.content.SharedPreferences
import com.google.android.gms.internal.cast.z
import com.google.android.gms.tasks.OnSuccessListener

class f0_2(castContext: xc.b_2, reporter: z, preferences: SharedPreferences) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
    }
}
