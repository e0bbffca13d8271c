/*
 * Records which one-time dialogs the user has dismissed by keeping their identifiers in one string
 * set in the app's default shared preferences. isNotDismissed reads that set, and dismissDialog
 * copies it, adds an identifier and writes it back.
 */
package app.consent3

import android.content.SharedPreferences
import androidx.core.content.edit
import dk.jp.android.app.JpApplication
import app.actions.getDefaultPreferences

class DialogPreferences {

    private val preferences: SharedPreferences
        get() = JpApplication.applicationContext.getDefaultPreferences()

    fun isNotDismissed(dialogUUID: String): Boolean {
        // A missing set counts as nothing dismissed, so every identifier is not dismissed.
        val result = !(
            preferences.getStringSet(SHARED_PREF_DIALOG_SET_KEY, null)?.contains(dialogUUID)
                ?: false
            )
        return result
    }

    fun dismissDialog(dialogUUID: String) {
        preferences.apply {
            // A copy is edited because the set that getStringSet returns must not be modified in
            // place. edit(true) then writes with commit, so the write finishes before this
            // returns.
            val registeredSet = getStringSet(SHARED_PREF_DIALOG_SET_KEY, emptySet())?.toMutableSet()
            registeredSet?.add(dialogUUID)
            edit(true) { putStringSet(SHARED_PREF_DIALOG_SET_KEY, registeredSet) }
        }
    }

    companion object {
        private const val SHARED_PREF_DIALOG_SET_KEY: String = "one_time_dialog_list"
    }
}
