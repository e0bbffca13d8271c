/*
 * Runs one access-management round trip. It clears the emitted response, builds a POST with app
 * headers and a siteName query parameter, and enqueues it on the shared OkHttp client. It then
 * suspends on an inner continuation until the OkHttp callback or a cancellation settles it. The
 * network fallbacks re-emit the response captured before the send, a successful parse emits the
 * new one, and the outer continuation is resumed afterwards.
 */
package accessmanagement

import app.auth.AuthManagerBase
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import dk.jp.jpauthmanager.entities.bff.accessManagement.AccessManagementResponse
import dk.jp.jpauthmanager.entities.bff.accessManagement.Tokens
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.decodeFromString
import network.HttpClientProvider
import network.withHeader
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly
import app.cache.CacheStateReady
import java.io.IOException
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume

// Posts the tokens to the access management endpoint and emits the resulting state.
// The given continuation is resumed once the request has finished or could not be built.
internal class SendAccessManagementCoroutine(
    private val repository: AccessManagementRepository,
    private val fromRefresh: Boolean,
    private val tokens: Tokens,
    private val resultContinuation: CancellableContinuation<Unit>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The response from before this send; the fallbacks below emit it again.
        val previousResponse = repository.accessState.value.accessManagementResponse
        // Emits a null response with the third flag set before sending; the two early returns
        // below leave this state in place, while the network fallbacks restore previousResponse.
        repository.updateAccessState(null, fromRefresh, true)

        val crashlytics = Firebase.crashlytics

        val requestBody = repository.createRequestBody(tokens)
        // A null body means there is nothing to post, so the caller is resumed with no request
        // made.
        if (requestBody == null) {
            resultContinuation.resume(Unit)
            return
        }

        val deviceInfo = repository.deviceInformationInterface.appInfo

        val request: Request

        // toHttpUrl throws IllegalArgumentException on a malformed URL, so any build failure is
        // logged and the caller released instead of propagating.
        try {
            val httpUrl =
                repository.userAccessUrl.toHttpUrl().newBuilder()
                    .addQueryParameter("siteName", repository.openIdConnectAuthManagerConfiguration.siteName)
                    .build()
            request = Request.Builder()
                .url(httpUrl)
                .withHeader("App-OS", deviceInfo.osName)
                .withHeader("App-Version", deviceInfo.versionName)
                .withHeader("App-Build-Number", deviceInfo.buildNumber)
                .post(requestBody)
                .build()
        } catch (error: Exception) {
            JPLog.logException(crashlytics, "AccessManagement", error.fillInStackTrace())
            resultContinuation.resume(Unit)
            return
        }

        // The Call is created outside the suspend block so the cancellation handler below can
        // cancel this same instance.
        val call = HttpClientProvider.client.newCall(request)
        // Bridges the callback API to suspension: execution only continues past this block once
        // onFailure or onResponse resumes the inner continuation.
        suspendCancellableCoroutine<Unit> { continuation ->
            CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.IO) {
                call.enqueue(object : Callback {
                    // A network-level failure re-emits the prior response so the cleared state set
                    // before sending does not remain.
                    override fun onFailure(call: Call, e: IOException) {
                        JPLog.logException(crashlytics, "AccessManagement", e.fillInStackTrace())
                        repository.updateAccessState(
                            previousResponse,
                            fromRefresh
                        )
                        continuation.resume(Unit)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // Only exactly 200 is parsed; other codes such as 204 or 304 go to the
                        // error branch.
                        if (response.code == 200) {
                            try {
                                val serializer = repository.serializer
                                val stringResponse = response.body?.string()
                                // The serializer exposes json only in its ready state; the thrown
                                // exception is caught by the outer catch below.
                                if (serializer !is CacheStateReady) {
                                    throw IllegalArgumentException().fillInStackTrace()
                                }
                                var accessResponse: AccessManagementResponse? = null
                                // A missing or blank body, or a decoding failure, leaves
                                // accessResponse null and falls through to restoring
                                // previousResponse.
                                if (stringResponse != null && stringResponse.isNotBlank()) {
                                    try {
                                        accessResponse =
                                            serializer.json.decodeFromString<AccessManagementResponse>(stringResponse)
                                    } catch (error: Exception) {
                                        // Attaching the request URL means the decoding report
                                        // identifies which endpoint returned the unparseable body.
                                        crashlytics.setCustomKey("url", request.url.toString())
                                        JPLog.logException(crashlytics, "AccessManagement", error, "")
                                    }
                                }

                                if (accessResponse != null) {
                                    // The session id is stored only when userAccess, userSession
                                    // and userSessionId are all non-null.
                                    accessResponse.userAccess?.userSession?.userSessionId?.let { userSessionId ->
                                        AuthManagerBase.setUserSessionId(repository.sharedPreferences(), userSessionId)
                                    }
                                    // Passes false in place of fromRefresh, unlike every fallback
                                    // path.
                                    repository.updateAccessState(accessResponse, false)
                                } else {
                                    repository.updateAccessState(
                                        previousResponse,
                                        fromRefresh
                                    )
                                }
                            } catch (error: Exception) {
                                // Errors here, including the not-ready serializer, resume the
                                // caller at once without restoring previousResponse.
                                JPLog.logException(crashlytics, "AccessManagement", error.fillInStackTrace())
                                continuation.resume(Unit)
                                return
                            }
                        } else {
                            // Non-200 responses are reported with the HTTP status message as the
                            // extra log text.
                            JPLog.logException(
                                crashlytics,
                                "AccessManagement",
                                Exception("Unexpected return code: ${response.code}").fillInStackTrace(),
                                response.message
                            )
                            repository.updateAccessState(
                                previousResponse,
                                fromRefresh
                            )
                        }
                        // Closing the body and response releases the connection back to the client
                        // pool.
                        response.body?.closeQuietly()
                        response.closeQuietly()
                        continuation.resume(Unit)
                    }

                })
            }

            // If the waiting coroutine is cancelled, the HTTP call is cancelled too, which makes
            // OkHttp report onFailure.
            continuation.invokeOnCancellation { error ->
                if (error != null) {
                    JPLog.logException(crashlytics, "AccessManagement", error.fillInStackTrace())
                }
                call.cancel()
            }
        }
        // Reached only after the inner continuation resumes, so the caller is released once the
        // state has been updated.
        resultContinuation.resume(Unit)
    }
}
