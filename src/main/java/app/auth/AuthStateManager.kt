/*
 * Holds one AppAuth AuthState in memory and keeps a JSON copy of it in private shared preferences.
 * The constructor restores the saved copy, or starts with an empty state. Changes to the state are
 * saved only when persist is called, and reset clears both copies. toJson builds a readable
 * summary of the token fields.
 */
package app.auth

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import java.text.DateFormat
import java.util.Date
import net.openid.appauth.AuthState
import org.json.JSONObject

internal class AuthStateManager(applicationContext: Context) {
    private val sharedPreferences: SharedPreferences = applicationContext
        .getSharedPreferences("authState", Context.MODE_PRIVATE)

    var authState: AuthState
        private set

    init {
        // A missing key gives null, and a failed parse is logged and also turned into null, so
        // both cases end in the empty AuthState below.
        authState = sharedPreferences.getString("appAuthState", null)?.let {
            try {
                AuthState.jsonDeserialize(it)
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, "AuthStateManager", e, "")
                null
            }
        } ?: AuthState()
    }

    fun reset() {
        authState = AuthState()
        persist()
    }

    val isAuthorized: Boolean get() = authState.isAuthorized

    fun persist() {
        // If serialization fails, putString stores null, which removes the key, so the next start
        // begins unauthorized.
        val currentState = try {
            authState.jsonSerializeString()
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, "AuthStateManager", e, "")
            null
        }
        sharedPreferences.edit {
            putString("appAuthState", currentState)
        }
    }

    fun toJson(): String {
        // This is null when no expiry is set, and putOpt then leaves that key out.
        val timeFormat = authState.accessTokenExpirationTime?.let {
            DateFormat.getDateTimeInstance().format(Date(it))
        }

        // JSONObject escapes forward slashes; undo that for readability
        return JSONObject()
            .putOpt("isAuthorized", authState.isAuthorized)
            .putOpt("accessToken", authState.accessToken)
            .putOpt("accessTokenExpirationTime", authState.accessTokenExpirationTime)
            .putOpt("accessTokenExpirationTime_readable", timeFormat)
            .putOpt("refreshToken", authState.refreshToken)
            .putOpt("needsTokenRefresh", authState.needsTokenRefresh)
            .toString(2)
            .replace("\\/", "/")

    }
}
