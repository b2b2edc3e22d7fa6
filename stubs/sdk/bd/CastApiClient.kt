// Stand-ins for the Cast framework's API client and its call for the analytics dictionaries (internals in
// the shape R8 gave them). No Google Play services run here, so every call fails as unconnected.
package bd

import android.content.Context
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class a0_2(context: Context) {
    fun e(methodType: Int, call: gd.r): Task<Any?> =
        Tasks.forException(ApiException(Status(CommonStatusCodes.API_NOT_CONNECTED)))
}

class v_2(client: a0_2, keys: Array<String>)
