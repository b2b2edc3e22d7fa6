// Stand-in for the Cast framework internal that starts its client analytics: it holds the app's Context.
package xc

import android.content.Context

class b_2(@JvmField val a: Context)
