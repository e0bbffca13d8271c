package auth.session

import com.auth0.android.jwt.JWT
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import dk.jp.common.network.ExpiredFirebaseIdTokenException
import java.util.Date
import kotlin.coroutines.resume
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout
import remoteconfig.FirebaseServices

class AuthManager(private val firebaseProvider: FirebaseServices) {
    
    private val tag = AuthManager::class.java.simpleName
    private val crashlytics = Firebase.crashlytics
    private val timeout = 10.0.toDuration(DurationUnit.SECONDS)
    private val retryTimeout = 5.0.toDuration(DurationUnit.SECONDS)

    /**
     * Retrieves an authentication token for the current user.
     * 
     * This method attempts to get a token using multiple strategies:
     * 1. First tries to get a valid token of the current user (without forcing refresh)
     * 2. Then tries again with a forced refresh
     * 3. If that fails, signs in anonymously and tries again
     * 4. Finally returns a force-refreshed token without validating it
     * If these steps fail or time out, a valid token is requested once more with a shorter timeout.
     * 
     * @return The JWT authentication token as a string, or null if retrieval fails
     */
    suspend fun getAuthToken(): String? = coroutineScope {
        suspendCancellableCoroutine<String?> { continuation ->
            launch(Dispatchers.Default + CoroutineExceptionHandler { _, e ->
                JPLog.logException(crashlytics, tag, e, "")
                // Resuming here keeps the caller from hanging when the launched block throws
                // something not caught inside it; the caller then gets null.
                continuation.resume(null)
            }) {
                val token = try {
                    withTimeout(timeout) {
                        // First attempt: try to get token from existing user
                        val existingUserToken = TokenRetrieval.fetchToken(this@AuthManager, false)
                        if (existingUserToken != null) {
                            return@withTimeout existingUserToken
                        }

                        // Second attempt: force refresh the existing user's token
                        val refreshedToken = TokenRetrieval.fetchToken(this@AuthManager, true)
                        if (refreshedToken != null) {
                            return@withTimeout refreshedToken
                        }

                        // Third attempt: try anonymous sign-in
                        val authResult = try {
                            firebaseProvider.auth.signInAnonymously().await()
                        } catch (e: Exception) {
                            JPLog.logException(crashlytics, tag, e, "")
                            null
                        }

                        if (authResult != null) {
                            // The anonymous user is now the current user, so this reads that
                            // user's token without forcing a refresh.
                            val anonymousToken = TokenRetrieval.fetchToken(this@AuthManager, false)
                            if (anonymousToken != null) {
                                return@withTimeout anonymousToken
                            }
                        }

                        // Final attempt: force refreshed token without validation
                        TokenRetrieval.refreshToken(this@AuthManager, true)
                    }
                } catch (e: Exception) {
                    // Any failure of the 10-second chain, including its timeout, is reported
                    // before the shorter 5-second retry.
                    JPLog.logException(crashlytics, tag, e.fillInStackTrace())

                    // If the first try failed, retry once with a shorter timeout
                    try {
                        // The retry only reads the current user's token without forcing a refresh,
                        // so it succeeds only if a valid token is already obtainable.
                        withTimeout(retryTimeout) {
                            TokenRetrieval.fetchToken(this@AuthManager, false)
                        }
                    } catch (retryError: Exception) {
                        JPLog.logException(crashlytics, tag, retryError, "")
                        null
                    }
                }

                // A timeout of the first attempt lands in the catch below, so this single resume
                // covers success, fallback success and fallback failure.
                continuation.resume(token)
            }

            // Log the cause on cancellation
            continuation.invokeOnCancellation {
                // Only a cancellation with a cause is logged; a plain cancellation passes null and
                // is ignored.
                it?.let { exception ->
                    JPLog.logException(crashlytics, tag, exception, "")
                }
            }
        }
    }

    /**
     * Contains token retrieval strategies and validation logic.
     */
    private object TokenRetrieval {

        /**
         * Fetches the current user's ID token without validating its claims.
         */
        suspend fun refreshToken(manager: AuthManager, forceRefresh: Boolean): String? = coroutineScope {
            suspendCancellableCoroutine<String?> { continuation ->
                launch(Dispatchers.Default + CoroutineExceptionHandler { _, e ->
                    JPLog.logException(manager.crashlytics, manager.tag, e, "")
                    continuation.resume(null)
                }) {
                    val token = try {
                        manager.firebaseProvider.auth.currentUser?.getIdToken(forceRefresh)?.await()?.token
                    } catch (e: Exception) {
                        JPLog.logException(manager.crashlytics, manager.tag, e, "")
                        null
                    }

                    // A blank token is turned into null so callers only ever see null or non-blank
                    // text; unlike fetchToken, claims are not checked here.
                    continuation.resume(token?.takeIf { it.isNotBlank() })
                }

                continuation.invokeOnCancellation {
                    it?.let { exception ->
                        JPLog.logException(manager.crashlytics, manager.tag, exception, "")
                    }
                }
            }
        }

        /**
         * Fetches the current user's ID token and returns it only if it passes validation.
         */
        suspend fun fetchToken(manager: AuthManager, forceRefresh: Boolean): String? = coroutineScope {
            suspendCancellableCoroutine<String?> { continuation ->
                launch(Dispatchers.Default + CoroutineExceptionHandler { _, e ->
                    JPLog.logException(manager.crashlytics, manager.tag, e, "")
                    continuation.resume(null)
                }) {
                    val token = try {
                        manager.firebaseProvider.auth.currentUser?.getIdToken(forceRefresh)?.await()?.token
                    } catch (e: Exception) {
                        JPLog.logException(manager.crashlytics, manager.tag, e, "")
                        null
                    }

                    // The blank check runs first so isTokenValid is never asked to parse an empty
                    // token.
                    if (!token.isNullOrBlank() && isTokenValid(token, manager)) {
                        continuation.resume(token)
                    } else {
                        continuation.resume(null)
                    }
                }

                continuation.invokeOnCancellation {
                    it?.let { exception ->
                        JPLog.logException(manager.crashlytics, manager.tag, exception, "")
                    }
                }
            }
        }

        /**
         * Validates the JWT token by checking expiration and not-before claims.
         * An invalid token is reported to Crashlytics together with its timestamps.
         *
         * @param token The JWT token to validate
         * @return True if the token is valid, false otherwise
         */
        private fun isTokenValid(token: String, manager: AuthManager): Boolean {
            var valid: Boolean? = null
            try {
                val nowMs = System.currentTimeMillis()
                val now = Date(nowMs)
                val allowedSkew = 20_000
                val allowedNow = Date(nowMs + allowedSkew)
                val jwt = JWT(token)
                // A token expiring within the next 20 seconds counts as expired; e.g. now
                // 1,000,000 ms and exp 1,015,000 ms fails because it is not after 1,020,000 ms. A
                // missing exp claim passes.
                val notExpired = jwt.getExpiresAt()?.after(allowedNow) ?: true
                // Unlike expiry, not-before gets no skew allowance; a missing nbf claim passes.
                val notBefore = jwt.getNotBefore()?.before(now) ?: true
                val result = notExpired && notBefore

                // Timestamps are attached as custom keys before reporting so the report shows how
                // far the device clock and the token claims differ.
                if (!result) {
                    val crashlytics = Firebase.crashlytics
                    crashlytics.setCustomKey("currentTimeMillis", nowMs)
                    jwt.getExpiresAt()?.also {
                        crashlytics.setCustomKey("expiresAt", it.time)
                    }
                    jwt.getNotBefore()?.also {
                        crashlytics.setCustomKey("notBefore", it.time)
                    }
                    JPLog.logException(crashlytics, manager.tag, ExpiredFirebaseIdTokenException().fillInStackTrace())
                }
                valid = result
            } catch (e: Exception) {
                JPLog.logException(manager.crashlytics, manager.tag, e, "")
            }
            // Yields false both when validation fails and when parsing or reading claims throws,
            // since valid stays null on any exception.
            return valid == true
        }
    }
}
