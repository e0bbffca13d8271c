/*
 * getDeviceIdentifier reads APPLICATION_ID_KEY from the private "application" preferences. The
 * first call, finding nothing, stores a random UUID and returns it, so every later call returns
 * the same id. getDeviceInfo returns the provider itself.
 */
package device

import android.content.Context
import androidx.core.content.edit
import java.util.UUID

/**
 * The per-install application id (the one ConsentInfoProvider keeps in the "application"
 * preferences).
 */
class DeviceIdProvider(private val context: Context) {
    fun getDeviceInfo(): DeviceIdProvider = this

    fun getDeviceIdentifier(): String {
        val preferences = context.getSharedPreferences("application", Context.MODE_PRIVATE)
        return preferences.getString("APPLICATION_ID_KEY", null)
            ?: UUID.randomUUID().toString().also { id ->
                preferences.edit { putString("APPLICATION_ID_KEY", id) }
            }
    }
}
