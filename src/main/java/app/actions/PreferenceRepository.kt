/*
 * Wraps the default shared preferences behind AppPreferences, whose setters each write a single
 * key.
 */
package app.actions

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager

/** The app's settings in the default preferences. */
class PreferenceRepository(context: Context) {
    /**
     * Uses the application context, so the repository never keeps an activity alive.
     */
    private val preferences = AppPreferences(PreferenceManager.getDefaultSharedPreferences(context.applicationContext))

    fun preferences(): AppPreferences = preferences
}

/**
 * The core-ktx edit block applies its change asynchronously by default; the consent flag is stored
 * under the key consentsUpdated.
 */
class AppPreferences(private val sharedPreferences: SharedPreferences) {
    /** Set once the consent choices have been read and stored. */
    fun setConsentsUpdated(updated: Boolean) = sharedPreferences.edit { putBoolean("consentsUpdated", updated) }
}
