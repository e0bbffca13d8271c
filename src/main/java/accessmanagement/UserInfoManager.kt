/*
 * Keeps one UserInfo in memory and persists it as JSON under a single key in the private
 * "userInfo" SharedPreferences. The value is loaded once, when the object is constructed. Missing,
 * blank or undecodable data yields a default with no ssoId and no access granted. Assigning
 * userInfo writes through to storage, while a reset changes only memory. Loading and saving both
 * require the CacheHolder to be a CacheStateReady and throw IllegalArgumentException otherwise.
 */
package accessmanagement

import android.content.Context
import androidx.core.content.edit
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import dk.jp.jpauthmanager.entities.internal.UserInfo
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import app.cache.CacheHolder
import app.cache.CacheStateReady

class UserInfoManager(
    applicationContext: Context,
    private val serializationInterface: CacheHolder
) {

    private val sharedPreferences = applicationContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE)

    // Held separately so a reset does not persist the default value
    private var currentUserInfo = loadUserInfo()

    var userInfo: UserInfo
        get() = currentUserInfo
        set(value) {
            // Memory is updated first so saveUserInfo encodes the new value; if encoding fails,
            // the new value stays in memory but is not stored.
            currentUserInfo = value
            saveUserInfo()
        }

    private fun loadUserInfo(): UserInfo {
        val jsonInfo = sharedPreferences.getString(USER_INFO_KEY, null)

        val crashlytics = Firebase.crashlytics
        // Because loadUserInfo runs from a property initializer, a cache that is not ready makes
        // the constructor itself throw.
        if (serializationInterface !is CacheStateReady) {
            throw IllegalArgumentException().fillInStackTrace()
        }
        var info: UserInfo? = null
        if (jsonInfo != null && jsonInfo.isNotBlank()) {
            try {
                info = serializationInterface.json.decodeFromString<UserInfo>(jsonInfo)
            } catch (error: Exception) {
                JPLog.logException(crashlytics, DECODING_ERROR_TAG, error, "")
            }
        }

        // info is null when the key is absent, the string is blank, or decoding failed.
        return info ?: createDefaultUserInfo()
    }

    /**
     * The old stored JSON is loaded again by the next instance unless userInfo is assigned or
     * saveUserInfo is called first.
     */
    fun resetUserInfo() {
        currentUserInfo = createDefaultUserInfo()
    }

    fun createDefaultUserInfo() = UserInfo(
        ssoId = null,
        grantAccess = false
    )

    fun saveUserInfo() {
        val crashlytics = Firebase.crashlytics
        if (serializationInterface !is CacheStateReady) {
            throw IllegalArgumentException().fillInStackTrace()
        }
        var jsonUserInfo: String? = null
        try {
            jsonUserInfo = serializationInterface.json.encodeToString(currentUserInfo)
        } catch (error: Exception) {
            JPLog.logException(crashlytics, ENCODING_ERROR_TAG, error, "")
        }
        if (jsonUserInfo != null) {
            // The KTX edit block applies asynchronously by default, so the write may not be on
            // disk when this returns.
            sharedPreferences.edit {
                putString(USER_INFO_KEY, jsonUserInfo)
            }
        }
    }

    companion object {
        const val DECODING_ERROR_TAG = "UserInfoManager"
        const val ENCODING_ERROR_TAG = "UserInfoManager"

        const val USER_INFO_KEY = "userInfo"
    }
}
