/*
 * Implements UserRepository over a private SharedPreferences file; clearing removes every key in
 * that file.
 */
package tech.zendania.core.data.user

import android.content.Context
import tech.zendania.core.domain.user.UserRepository

/** Keeps the saved user information in the SDK's own SharedPreferences file. */
class SharedPreferencesUserRepository(context: Context) : UserRepository {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    override fun clearAllUserPrefs() {
        // apply() clears the values in memory at once and writes to disk in the background.
        prefs.edit().clear().apply()
    }

    companion object {
        const val PREFS_NAME = "zendania_user_prefs"
    }
}
