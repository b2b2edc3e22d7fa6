// Stand-in for the Facebook SDK's step that saves the hashed user data to its preferences.
package appevents

import android.content.Context

class PersistHashedUserData(private val json: String) : Runnable {
    override fun run() {
        com.facebook.a_2.context.getSharedPreferences(UserDataHasher.PREFERENCES, Context.MODE_PRIVATE)
            .edit().putString(UserDataHasher.KEY, json).apply()
    }
}
