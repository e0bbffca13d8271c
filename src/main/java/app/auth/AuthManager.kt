/*
 * Defines what the app asks of sign-in: tokens, login and logout through an AuthManagerView passed
 * as a WeakReference, redirect handling, user info, request bodies and the current access rights.
 * A login starts with suspendBindView and finishes when the sign-in page's redirect intent reaches
 * suspendHandleIntent.
 */
package app.auth

import android.content.Intent
import dk.jp.jpauthmanager.entities.internal.UserAccessData
import kotlinx.coroutines.flow.StateFlow
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import java.lang.ref.WeakReference

/**
 * Sign-in and access rights of the user, as the app sees them.
 */
interface AuthManager {
    suspend fun getAccessToken(): String?
    suspend fun getIdToken(): String?

    /** Starts the login in the bound view (opens the sign-in page). */
    suspend fun suspendBindView(authManagerView: WeakReference<AuthManagerView>)

    /** Logs the user out, locally and at the sign-in server. */
    suspend fun suspendUnbindView(authManagerView: WeakReference<AuthManagerView>)

    suspend fun suspendRefreshAccess()

    /** Handles the redirect of the sign-in page. */
    suspend fun suspendHandleIntent(intent: Intent?)

    /**
     * A StateFlow, so a new collector gets the latest access data at once.
     */
    fun getAccessStateFlow(): StateFlow<UserAccessData>

    fun userInfo(): String

    /** Body of the backend requests made for the user: their tokens and this device; null when signed out. */
    suspend fun requestBody(): RequestBody?

    fun getHttpClient(): OkHttpClient
}
