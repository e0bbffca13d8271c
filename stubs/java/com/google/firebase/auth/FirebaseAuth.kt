// Stand-in for Firebase Auth (not served here): anonymous sign-in whose user hands out an unsigned JWT ID token valid for one hour.
package com.google.firebase.auth

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.UUID

class FirebaseAuth private constructor() {
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun signInAnonymously(): Task<AuthResult> {
        val user = currentUser ?: FirebaseUser(UUID.randomUUID().toString()).also { currentUser = it }
        return Tasks.forResult(AuthResult(user))
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseAuth = instance
    }
}

class AuthResult(val user: FirebaseUser)

class GetTokenResult(val token: String?)

class FirebaseUser(val uid: String) {
    private var token: String? = null
    private var expiresAtSeconds = 0L

    @Synchronized
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> {
        val now = System.currentTimeMillis() / 1000
        if (forceRefresh || token == null || expiresAtSeconds <= now) {
            expiresAtSeconds = now + 3600
            // Unsigned with alg none, unlike the library's Google-signed ID tokens.
            token = listOf(
                """{"alg":"none","typ":"JWT"}""",
                """{"sub":"$uid","iat":$now,"nbf":$now,"exp":$expiresAtSeconds,"firebase":{"sign_in_provider":"anonymous"}}""",
                "unsigned"
            ).joinToString(".") { encode(it) }
        }
        return Tasks.forResult(GetTokenResult(token))
    }

    private fun encode(part: String) =
        Base64.encodeToString(part.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
}
