/*
 * Holds the signed-in user's access-management state and talks to a backend over OkHttp to end a
 * user session or refresh tokens. The state lives in a MutableStateFlow that starts from the
 * constructor's response, marked unauthorized. updateAccessState writes new values into it.
 * refreshUserAccess reads a stored session id from private shared preferences, sends a DELETE to
 * the userSession endpoint, and suspends until the enqueued call succeeds or fails. refreshTokens
 * hands its work and its continuation to SendAccessManagementCoroutine on the IO dispatcher, so
 * the caller stays suspended until that block resumes it.
 */
package accessmanagement

import android.content.Context
import android.content.SharedPreferences
import app.auth.AuthManagerBase
import app.BuildConfig
import app.auth.ConsentProvider
import app.cache.CacheHolder
import app.cache.CacheStateReady
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.crashlytics
import authconfig.AuthManagerConfig
import dk.jp.common.JPLog
import dk.jp.jpauthmanager.entities.bff.accessManagement.AccessManagementBody
import dk.jp.jpauthmanager.entities.bff.accessManagement.AccessManagementResponse
import dk.jp.jpauthmanager.entities.bff.accessManagement.Tokens
import dk.jp.jpauthmanager.entities.bff.accessManagement.UserAccess
import dk.jp.jpauthmanager.entities.internal.AccessManagementResponseState
import kotlinx.serialization.encodeToString
import network.HttpClientProvider
import network.withHeader
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.internal.closeQuietly
import java.io.IOException
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal class AccessManagementRepository(
    private val applicationContext: Context,
    internal val serializer: CacheHolder,
    internal val deviceInformationInterface: ConsentProvider,
    internal val openIdConnectAuthManagerConfiguration: AuthManagerConfig,
    initialAccessManagementResponse: AccessManagementResponse
) {
    /**
     * Starts with the constructor's response and the authorized flag set to false; getAccessState
     * hands out the same flow as a read-only StateFlow.
     */
    internal val accessState = MutableStateFlow(
        AccessManagementResponseState(
            initialAccessManagementResponse,
            false
        )
    )
    /**
     * Joins the build-time scheme to the configured host; both endpoint URLs are built on this
     * prefix.
     */
    private val baseUrl = "${BuildConfig.ACCESS_MANAGEMENT_SCHEME}://${openIdConnectAuthManagerConfiguration.host}"
    internal val userAccessUrl = "$baseUrl/accessManagement/userAccessData"
    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    fun getAccessState(): StateFlow<AccessManagementResponseState> {
        return accessState
    }

    /**
     * The id goes into the path as given; sendUserSessionRequest parses the result with toHttpUrl
     * and catches the exception thrown for an invalid URL.
     */
    internal fun buildUserSessionUrl(sessionId: String): String {
        return "$baseUrl/accessManagement/userSession/$sessionId"
    }

    /**
     * Looked up on each call, so the next refresh sees a session id stored after this repository
     * was built.
     */
    internal fun sharedPreferences(): SharedPreferences {
        return applicationContext.getSharedPreferences(
            "auth_browser",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Pairs the tokens with the consent provider's device information and serializes them as JSON.
     * It returns null, after logging, when encoding or body creation throws. It throws
     * IllegalArgumentException when the cache holder is not yet CacheStateReady.
     */
    fun createRequestBody(tokens: Tokens): RequestBody? {
        val crashlytics = Firebase.crashlytics
        val body = AccessManagementBody(
            tokens,
            deviceInformationInterface.deviceInformation
        )
        // The type check lets the compiler treat serializer as CacheStateReady on the next line,
        // where its json instance is read.
        if (serializer !is CacheStateReady) {
            throw IllegalArgumentException().fillInStackTrace()
        }
        val json = serializer.json
        val stringBody = try {
            json.encodeToString(body)
        } catch (e: Exception) {
            JPLog.logException(
                crashlytics,
                "AccessManagement",
                e,
                ""
            )
            null
        }
        // A null stringBody from a failed encode passes through the safe call, so the method
        // returns null without a second log entry.
        val requestBody = try {
            stringBody?.toRequestBody(jsonMediaType)
        } catch (e: Exception) {
            JPLog.logException(
                crashlytics,
                "AccessManagement",
                e,
                ""
            )
            null
        }
        return requestBody
    }

    /**
     * The caller stays suspended until sendUserSessionRequest resumes the continuation.
     * coroutineScope also waits for the launched child before returning.
     */
    suspend fun refreshUserAccess() {
        // Run networking in the background.
        coroutineScope {
            suspendCancellableCoroutine<Unit> { continuation ->
                launch(Dispatchers.Default) {
                    sendUserSessionRequest(continuation)
                }

                // Only a cancellation that carries a cause is logged; a plain cancellation passes
                // silently.
                continuation.invokeOnCancellation { ex ->
                    ex?.let { exception ->
                        JPLog.logException(
                            Firebase.crashlytics,
                            "AccessManagement",
                            exception.fillInStackTrace()
                        )
                    }
                }
            }
        }
    }

    /**
     * Declared as a CoroutineScope extension so that the inner launch runs as a child of
     * refreshUserAccess's scope. Every return path resumes the outer continuation exactly once, so
     * the caller never waits forever.
     */
    private suspend fun CoroutineScope.sendUserSessionRequest(
        continuation: CancellableContinuation<Unit>,
    ) {
        val sessionId = AuthManagerBase.getUserSessionId(sharedPreferences())

        // Without a stored session there is nothing to delete, so the refresh ends at once without
        // a network call.
        if (sessionId == null) {
            continuation.resume(Unit)
            return
        }

        val deviceData = deviceInformationInterface.appInfo

        val crashlytics = Firebase.crashlytics

        // URL parsing and header setup can throw. Such a failure is logged and ends the refresh
        // rather than propagating to the caller.
        val request = try {
            Request.Builder()
                .url(
                    buildUserSessionUrl(sessionId)
                        .toHttpUrl()
                        .newBuilder()
                        .addQueryParameter(
                            "siteName",
                            openIdConnectAuthManagerConfiguration.siteName
                        )
                        .build()
                )
                .withHeader(
                    "App-OS",
                    deviceData.osName
                )
                .withHeader(
                    "App-Version",
                    deviceData.versionName
                )
                .withHeader(
                    "App-Build-Number",
                    deviceData.buildNumber
                )
                .delete()
                .build()
        } catch (e: Exception) {
            JPLog.logException(
                Firebase.crashlytics,
                "AccessManagement",
                e.fillInStackTrace()
            )
            continuation.resume(Unit)
            return
        }

        // The call is only created here; executeCall enqueues it on OkHttp's own dispatcher.
        val call = HttpClientProvider.client
            .newCall(request)

        // wait until IO call is done
        suspendCancellableCoroutine<Unit> { cont ->
            launch(Dispatchers.IO) {
                // The inner continuation is resumed by the OkHttp callback, not when this launched
                // block finishes.
                executeCall(
                    call,
                    crashlytics,
                    cont
                )
            }
            cont.invokeOnCancellation { ex ->
                ex?.let { exception ->
                    JPLog.logException(
                        Firebase.crashlytics,
                        "AccessManagement",
                        exception.fillInStackTrace()
                    )
                }
            }
        }
        // Reached whether the request failed or got any response, because the HTTP status is never
        // inspected.
        continuation.resume(Unit)
    }

    /**
     * Each callback resumes the continuation once. A failure is logged, and a response of any
     * status is treated as done.
     */
    private fun executeCall(
        call: Call,
        crashlytics: FirebaseCrashlytics,
        continuation: CancellableContinuation<Unit>,
    ) {
        call.enqueue(object : Callback {
            override fun onFailure(
                call: Call,
                e: IOException
            ) {
                JPLog.logException(
                    crashlytics,
                    "AccessManagement",
                    e.fillInStackTrace()
                )
                continuation.resume(Unit)
            }

            override fun onResponse(
                call: Call,
                response: Response
            ) {
                // The body and the response are both closed so the connection goes back to
                // OkHttp's pool even though nothing is read from it.
                response.body?.closeQuietly()
                response.closeQuietly()
                continuation.resume(Unit)
            }
        })
    }

    /**
     * With resetUserAccess set, every access flag is dropped, but the existing user session and
     * user info are kept. For example, a response with all six flags true and session S becomes
     * one with the leading field false, all six flags false, and session S. A null input with
     * reset still yields a response, holding a null session and null user info; a null input
     * without reset emits a null response.
     */
    internal fun updateAccessState(
        accessManagementResponse: AccessManagementResponse?,
        resetUserAccess: Boolean,
        isAuthorized: Boolean = false,
    ) {
        @Suppress("NAME_SHADOWING")
        val accessManagementResponse = if (resetUserAccess) {
            val userSession = accessManagementResponse?.userAccess?.userSession
            AccessManagementResponse(
                false,
                UserAccess(
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    userSession
                ),
                accessManagementResponse?.userInfo
            )
        } else {
            accessManagementResponse
        }

        // Emits on a new, unowned coroutine, so this method returns before collectors of
        // accessState see the new value.
        CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.Default) {
            accessState.emit(
                AccessManagementResponseState(
                    accessManagementResponse,
                    isAuthorized
                )
            )
        }
    }

    /**
     * The tokens and the refreshUserAccess flag go to SendAccessManagementCoroutine along with the
     * continuation. The caller stays suspended until that block resumes it.
     */
    suspend fun refreshTokens(
        tokens: Tokens,
        refreshUserAccess: Boolean,
    ) {
        // Run networking in the IO thread.
        coroutineScope {
            suspendCancellableCoroutine<Unit> { continuation ->
                launch(
                    Dispatchers.IO,
                    block = SendAccessManagementCoroutine(
                        this@AccessManagementRepository,
                        refreshUserAccess,
                        tokens,
                        continuation
                    )
                )

                // Same cancellation logging as in refreshUserAccess: only a cause is logged.
                continuation.invokeOnCancellation { ex ->
                    ex?.let { exception ->
                        JPLog.logException(
                            Firebase.crashlytics,
                            "AccessManagement",
                            exception.fillInStackTrace()
                        )
                    }
                }
            }
        }
    }
}
