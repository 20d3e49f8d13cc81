package `in`.foxy.foxynativemodules

import android.content.Context

/**
 * The app's own settings, kept in its shared preferences.
 */
class UserPreferences {
    companion object {
        const val PREFERENCES = "user_preferences"
        const val LAST_SILENT_PUSH_AT = "last_silent_push_at"

        /** Keeps when the last silent push came, in milliseconds since the epoch. */
        fun recordSilentPushReceived(context: Context) =
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putLong(LAST_SILENT_PUSH_AT, System.currentTimeMillis()).apply()
    }
}
