/*
 * Keeps one API key in encrypted shared preferences, caches it in memory and publishes changes
 * through a StateFlow. The preferences are opened lazily, but seeding the flow reads the key, so
 * the file is opened while the store is constructed. A write updates the cache, the preferences
 * and the flow together, and only when the value differs from the cache.
 */
package app.analytics

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking

class ApiKeyStore private constructor(private val context: Context) {

    companion object {
        fun create(context: Context): ApiKeyStore = ApiKeyStore(context)
    }

    private var prefs: SharedPreferences? = null

    private var cachedApiKey: String? = null

    /**
     * Declared after prefs and cachedApiKey, so both are initialized before the apiKey getter runs
     * here to read the stored value.
     */
    private val apiKeyState =
        MutableStateFlow(apiKey)

    val apiKey: String?
        get() {
            // A null cache is never treated as loaded, so a missing key means a preferences lookup
            // on every read.
            if (cachedApiKey == null) {
                cachedApiKey = preferences?.getString("api_key", null)
            }
            return cachedApiKey
        }

    val apiKeyFlow: Flow<String?> = apiKeyState


    private val preferences: SharedPreferences?
        get() {
            if (prefs == null) {
                prefs = openEncryptedPrefs(context = context)
            }
            return prefs
        }

    internal fun Context.deletePrefsFile(prefsName: String) {
        File("$dataDir/shared_prefs/$prefsName.xml").delete()
    }

    // Recreates the encrypted preferences file when the existing one can't be opened
    private fun openEncryptedPrefs(context: Context): SharedPreferences = runBlocking(Dispatchers.IO) {
        val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        try {
            EncryptedSharedPreferences.create("jppolaudioanalyticssecure", masterKey, context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
        } catch (ex: Exception) {
            // If the first open throws, the XML file is deleted, which discards any saved key, and
            // one more attempt is made; an exception there propagates to the caller.
            context.deletePrefsFile("jppolaudioanalyticssecure")
            EncryptedSharedPreferences.create("jppolaudioanalyticssecure", masterKey, context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
        }
    }

    fun setApiKey(apiKey: String?) {
        if (apiKey != cachedApiKey) {
            cachedApiKey = apiKey
            // Passing null stores null, which removes the key; the StateFlow is updated after the
            // write is queued.
            preferences?.edit()?.putString("api_key", apiKey)?.apply()
            apiKeyState.value = apiKey
        }
    }
}
