package app.auth

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import dk.jp.common.NetworkConnectivityMonitor
import dk.jp.jpauthmanager.entities.bff.accessManagement.AccessManagementResponse
import dk.jp.jpauthmanager.entities.bff.accessManagement.Tokens
import dk.jp.jpauthmanager.entities.bff.accessManagement.UserAccess
import dk.jp.jpauthmanager.entities.bff.accessManagement.UserSession
import dk.jp.jpauthmanager.entities.internal.AccessManagementResponseState
import dk.jp.jpauthmanager.entities.internal.UserAccessData
import dk.jp.jpauthmanager.entities.internal.UserInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import net.openid.appauth.AuthorizationException
import pt.findSession
import kotlin.coroutines.resume

/**
 * OAuth based AuthManager.
 */
abstract class AuthManagerBase {

    suspend fun handleAuthResponse(e: AuthorizationException?) {
        coroutineScope {
            if (e != null) {
                handleAuthorizationError(e)
            } else {
                JPLog.logException(
                    firebaseCrashlytics,
                    "OAuthAuthManagerCommon",
                    Exception("E/OAuthAuthManagerCommon: AuthorizationService: Got no response").fillInStackTrace()
                )
            }
            // Runs after both an error and an empty response.
            refresh()
        }
    }

    /**
     * Logout runs in its own coroutine and is not awaited; signOut resumes once the local state
     * has been reset with empty tokens.
     */
    suspend fun signOut() = suspendCancellableCoroutine<Unit> { continuation ->
        managerScope.launch {
            accessManagementController.logout()
        }
        managerScope.launch {
            accessRefreshing.clear()
            // Empty tokens; the second argument keeps its default value.
            refreshAccessData(Tokens(null, null))
            continuation.resume(Unit)
        }.invokeOnCompletion(CrashLogger())
    }

    suspend fun storeTokens(tokens: Tokens, force: Boolean) = suspendCancellableCoroutine<Unit> { continuation ->
        managerScope.launch {
            accessManagementController.saveTokens(tokens, force)
            continuation.resume(Unit)
        }.invokeOnCompletion(ErrorLogger(this@AuthManagerBase))
    }

    /**
     * A completion handler gets null on normal completion, and a CancellationException on
     * cancellation, which is logged as well. This one logs to Firebase.crashlytics, not the
     * manager's instance.
     */
    class CrashLogger : (Throwable?) -> Unit {
        fun logCrash(e: Throwable?) {
            if (e != null) {
                JPLog.logException(Firebase.crashlytics, "OAuthAuthManagerCommon", e.fillInStackTrace())
            }
        }

        override fun invoke(e: Throwable?) {
            logCrash(e)
        }
    }

    internal class ErrorLogger(private val manager: AuthManagerBase) : (Throwable?) -> Unit {

        fun logError(e: Throwable?) {
            if (e != null) {
                JPLog.logException(manager.firebaseCrashlytics, "OAuthAuthManagerCommon", e.fillInStackTrace())
            }
        }

        override fun invoke(e: Throwable?) {
            logError(e)
        }
    }

    class RefreshErrorLogger(private val manager: AuthManagerBase) : (Throwable?) -> Unit {

        fun logError(e: Throwable?) {
            if (e != null) {
                JPLog.logException(manager.firebaseCrashlytics, "OAuthAuthManagerCommon", e.fillInStackTrace())
            }
        }

        override fun invoke(e: Throwable?) {
            logError(e)
        }
    }

    private fun applyAccessState(state: AccessManagementResponseState) {
        managerScope.launch {
            val (response, isLoading) = state
            accessLoadingFlow.set(isLoading)
            accessRefreshingFlow.set(isLoading)
            accessRefreshing.clear()
            userInfoStore.clear()
            // Launched after the flags are set and the stores are cleared, so the data is built on
            // Default and emitted only after that reset.
            launch(Dispatchers.Default) {
                val data: UserAccessData = buildUserAccessData(response, isLoading)
                userAccessDataFlow.emit(data)
            }
        }
    }

    private suspend fun refreshTokensAction() = suspendCancellableCoroutine<Unit> { continuation ->
        managerScope.launch {
            accessRefreshingFlow.set(true)
            val freshTokens: Tokens? = suspendFreshTokens()
            // Without fresh tokens, the access data is left as it is.
            if (freshTokens == null) {
                JPLog.debug("OAuthAuthManagerCommon", "freshTokens == null")
            } else {
                refreshAccessData(freshTokens)
            }
            continuation.resume(Unit)
        }.invokeOnCompletion(RefreshErrorLogger(this@AuthManagerBase))
    }

    internal class AccessStateCollector(
        private val manager: AuthManagerBase,
        private val scope: CoroutineScope
    ) : FlowCollector<AccessManagementResponseState> {

        suspend fun handleState(state: AccessManagementResponseState) {
            val response: AccessManagementResponse? = state.accessManagementResponse
            if (response != null) {
                val userAccess: UserAccess? = response.userAccess
                if (userAccess != null) {
                    val userSession: UserSession? = userAccess.userSession
                    if (userSession != null) {
                        val hasDeviceLimitBeenReached: Boolean = userSession.hasDeviceLimitBeenReached
                        // Dispatched to Main and not awaited; handleState carries on before the
                        // device limit is applied.
                        scope.launch(Dispatchers.Main) {
                            manager.setWatchDeviceLimit(hasDeviceLimitBeenReached)
                        }
                    }
                }
                if (response.logOutTheUser) {
                    // Launched on the manager's scope rather than the collector's, so cancelling
                    // the collector's scope does not cancel the logout.
                    manager.managerScope.launch(Dispatchers.Default) { manager.logoutUser() }
                }
                // Name, email and ssoId become null when the response has no userInfo, while the
                // grant flags keep their stored values when userAccess is null.
                val info: UserInfo = manager.userInfoStore.load()
                info.emailAddress = response.userInfo?.emailAddress
                info.nameOfUser = response.userInfo?.nameOfUser
                info.ssoId = response.userInfo?.ssoId
                val userAccess1: UserAccess? = response.userAccess
                if (userAccess1 != null) {
                    info.grantAccess = userAccess1.hasAccess
                    info.grantAccessLight = userAccess1.hasJPLokalAccess
                    info.hasAdFreeAccess = userAccess1.hasAdFreeAccess
                    info.hasReadingListGrant = userAccess1.hasReadingListAccess
                    info.hasGiftGrant = userAccess1.hasGiftAccess
                }
                manager.userInfoStore.save(info)
            }
            // Runs even when the response is null, so a loading-only state still reaches the
            // manager.
            manager.setAccessManagementState(state)
        }

        override suspend fun emit(value: AccessManagementResponseState) {
            handleState(value)
        }
    }

    private suspend fun checkSessionAction(): Boolean = suspendCancellableCoroutine { continuation ->
        managerScope.launch {
            // Only one caller can move accessLoading from true to false, so the session lookup and
            // accessManagementData run once per loading cycle; if it is already false, both are
            // skipped.
            if (accessLoading.compareAndSet(true, false)) {
                // No stored session for the current tokens: clear the view and report failure.
                if (findSession(tokens, tokenStore().read()) == null) {
                    // Puts the flag back so the next call runs the session check again.
                    accessLoading.set(true)
                    val consent: ConsentBase? = viewReference?.get()
                    consent?.clear()
                    continuation.resume(false)
                    return@launch
                }
                accessManagementData()
            }
            // When online, the call reports true without updating loginStateStore; only offline
            // does it store the login state from the view and the session settings.
            if (NetworkConnectivityMonitor.isConnected()) {
                continuation.resume(true)
                return@launch
            }
            loginStateStore.update(
                viewReference,
                sessionSettings().value()
            )
            continuation.resume(true)
        }
    }
}
