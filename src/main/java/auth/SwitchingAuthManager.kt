/*
 * Merges two AuthManager instances and the global login state into a single StateFlow of
 * UserAccessData. Calls are forwarded to the production or the test manager according to
 * AuthState.buildEnvironment(). Three collectors started in init rebuild the merged value whenever
 * their source emits, and they read the other two sources' current values at that moment. Outside
 * REAL_STATE, the login state itself fixes several fields, and the bind, unbind, intent and
 * refresh calls are only logged.
 */
package auth

import android.content.Intent
import app.auth.AuthManager
import app.auth.AuthManagerView
import auth.session.BuildEnvironment
import dk.jp.common.JPLog
import dk.jp.jpauthmanager.entities.internal.UserAccessData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import loginstate.AuthState
import loginstate.LoginState
import java.lang.ref.WeakReference
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A wrapper class which wraps both productionAuthManager and testAuthManager.
 * It chooses the version to redirect all methods to according on which BuildEnvironment we are running.
 */
class SwitchingAuthManager(private val productionAuthManager: AuthManager, private val testAuthManager: AuthManager): AuthManager {

    /**
     * Created on first read, not at construction, and seeded from the current login state and both
     * managers' current values. Kotlin's default lazy is synchronized, so the init collectors,
     * which may touch this concurrently on Dispatchers.Default, all share one instance.
     */
    private val accessDataFlow: MutableStateFlow<UserAccessData> by lazy {
        MutableStateFlow(
            buildUserAccessData(
                loginState = AuthState.loginStateFlow().value,
                productionData = productionAuthManager.getAccessStateFlow().value,
                testData = testAuthManager.getAccessStateFlow().value
            )
        )
    }

    /**
     * Exposed read-only. As with any StateFlow, a rebuilt value equal to the current one produces
     * no new emission for subscribers.
     */
    override fun getAccessStateFlow(): StateFlow<UserAccessData> = accessDataFlow

    /**
     * Each source is collected in its own coroutine on a new scope. Collecting a StateFlow does
     * not complete, so these coroutines keep running. Each source's current value is delivered at
     * once, so the merged value is rebuilt right after construction.
     */
    init {
        CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.Default) { productionAuthManager.getAccessStateFlow().collect(ProductionAccessCollector(this@SwitchingAuthManager)) }
        CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.Default) { testAuthManager.getAccessStateFlow().collect(AccessDataCollector(this@SwitchingAuthManager)) }
        CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.Default) { AuthState.loginStateFlow().collect(LoginStateCollector(this@SwitchingAuthManager)) }
    }

    /**
     * Rebuilds the merged data when the login state changes, taking both managers' data from their
     * current flow values.
     */
    class LoginStateCollector(private val switchingAuthManager: SwitchingAuthManager) : FlowCollector<LoginState> {
        override suspend fun emit(value: LoginState) {
            switchingAuthManager.apply {
                val newAccessData = buildUserAccessData(
                    loginState = value,
                    productionData = productionAuthManager.getAccessStateFlow().value,
                    testData = testAuthManager.getAccessStateFlow().value
                )
                accessDataFlow.emit(newAccessData)
            }
        }
    }

    /**
     * Handles production manager updates. The login state comes from AuthState.currentLoginState()
     * at emit time, and the test data comes from the test manager's current value.
     */
    class ProductionAccessCollector(private val switchingAuthManager: SwitchingAuthManager) : FlowCollector<UserAccessData?> {
        override suspend fun emit(value: UserAccessData?) {
            switchingAuthManager.apply {
                val newAccessData = buildUserAccessData(
                    loginState = AuthState.currentLoginState(),
                    productionData = value,
                    testData = testAuthManager.getAccessStateFlow().value
                )
                accessDataFlow.emit(newAccessData)
            }
        }
    }

    /**
     * Mirrors ProductionAccessCollector for the test manager. The received value becomes testData,
     * while productionData is read fresh from the production manager.
     */
    class AccessDataCollector(private val switchingAuthManager: SwitchingAuthManager) : FlowCollector<UserAccessData?> {
        override suspend fun emit(value: UserAccessData?) {
            switchingAuthManager.apply {
                val newAccessData = buildUserAccessData(
                    loginState = AuthState.currentLoginState(),
                    productionData = productionAuthManager.getAccessStateFlow().value,
                    testData = value
                )
                accessDataFlow.emit(newAccessData)
            }
        }
    }

    /**
     * These four members always delegate to the manager chosen by build environment, whatever the
     * login state.
     */
    override suspend fun getAccessToken(): String? = getActiveAuthManager().getAccessToken()

    override suspend fun getIdToken(): String? = getActiveAuthManager().getIdToken()

    override suspend fun requestBody() = getActiveAuthManager().requestBody()

    override fun getHttpClient() = getActiveAuthManager().getHttpClient()

    /**
     * The view is bound on the active manager only in REAL_STATE. In any other login state the
     * call is logged and ignored, so no login flow starts.
     */
    override suspend fun suspendBindView(weakReferenceToActivity: WeakReference<AuthManagerView>) {
        when(AuthState.currentLoginState()) {
            LoginState.REAL_STATE -> {
                val instance = getActiveAuthManager()
                instance.suspendBindView(weakReferenceToActivity)
            }
            else -> {
                JPLog.logInfo(LogTag.get(), "Login called on mocked JpAuthManager, nothing will happen")
            }
        }
    }

    override fun userInfo(): String {
        // Reads loginStateFlow().value directly, where the other checks in this class use
        // currentLoginState().
        return when(AuthState.loginStateFlow().value) {
            LoginState.REAL_STATE -> {
                val instance = getActiveAuthManager()
                instance.userInfo()
            }
            else -> "No userinfo: JpAuthManager is in mocked state"
        }
    }

    /**
     * The intent is passed on only in REAL_STATE. In any other state it is dropped after logging.
     */
    override suspend fun suspendHandleIntent(intent: Intent?) {
        when(AuthState.currentLoginState()) {
            LoginState.REAL_STATE -> {
                val instance = getActiveAuthManager()
                instance.suspendHandleIntent(intent)
            }
            else -> {
                JPLog.logInfo(LogTag.get(), "handleAuthorizationResponse accessRights called on mocked JpAuthManager, nothing will happen")
            }
        }
    }

    override suspend fun suspendUnbindView(weakReferenceToActivity: WeakReference<AuthManagerView>) {
        when(AuthState.currentLoginState()) {
            LoginState.REAL_STATE -> {
                val instance = getActiveAuthManager()
                instance.suspendUnbindView(weakReferenceToActivity)
            }
            else -> {
                JPLog.logInfo(LogTag.get(), "Logout called on mocked JpAuthManager, nothing will happen")
            }
        }
    }

    override suspend fun suspendRefreshAccess() {
        when(AuthState.currentLoginState()) {
            LoginState.REAL_STATE -> {
                val instance = getActiveAuthManager()
                instance.suspendRefreshAccess()
            }
            else -> {
                JPLog.logInfo(LogTag.get(), "Refresh accessRights called on mocked JpAuthManager, nothing will happen")
            }
        }
    }

    /**
     * In REAL_STATE the name comes from the manager matching the build environment, and is null if
     * that manager has no data yet. Any other state returns a fixed name.
     */
    private fun getUserName(loginState: LoginState, productionData: UserAccessData?, testData: UserAccessData?): String? {
        return when (loginState) {
            LoginState.REAL_STATE -> {
                val instance = when {
                    AuthState.buildEnvironment() == BuildEnvironment.RELEASE -> productionData
                    else -> testData
                }
                instance?.nameOfUser
            }
            else -> {
                "Mocked test user"
            }
        }
    }

    /**
     * Outside REAL_STATE the email is always null.
     */
    private fun getEmail(loginState: LoginState, productionData: UserAccessData?, testData: UserAccessData?): String? {
        return when (loginState) {
            LoginState.REAL_STATE -> {
                val instance = when {
                    AuthState.buildEnvironment() == BuildEnvironment.RELEASE -> productionData
                    else -> testData
                }
                instance?.emailOfUser
            }
            else -> {
                null
            }
        }
    }

    /**
     * Never returns null. A missing ssoId in REAL_STATE becomes one fixed marker string, and any
     * other state returns a different fixed string, so the two paths can be told apart.
     */
    private fun getSsoId(loginState: LoginState, productionData: UserAccessData?, testData: UserAccessData?): String {
        return when (loginState) {
            LoginState.REAL_STATE -> {
                val instance = when {
                    AuthState.buildEnvironment() == BuildEnvironment.RELEASE -> productionData
                    else -> testData
                }
                instance?.ssoId ?: "SSO FROM USER LIVE DATA IS NULL"
            }
            else -> {
                "SSO FROM FAKED LOGIN MANAGER"
            }
        }
    }

    /**
     * Only REAL_STATE can report waiting. Every other state gives false, so the merged data never
     * looks pending.
     */
    private fun isWaitingForAccessData(loginState: LoginState, productionData: UserAccessData?, testData: UserAccessData?): Boolean {
        return when (loginState) {
            LoginState.REAL_STATE -> {
                val instance = when {
                    AuthState.buildEnvironment() == BuildEnvironment.RELEASE -> productionData
                    else -> testData
                }
                instance?.waitingForAccessDataGettingUpdated ?: false
            }
            else -> {
                false
            }
        }
    }

    /**
     * For example, SUBSCRIBER_DEVICE_LIMIT_REACHED returns true here. REAL_STATE, and any state
     * not listed such as AD_FREE_ACCESS, falls through to the active manager's grantAccess, which
     * is false when that manager has no data.
     */
    private fun hasAccess(loginState: LoginState, productionData: UserAccessData?, testData: UserAccessData?): Boolean {
        return when (loginState) {
            LoginState.SUBSCRIBER_ACCESS,
            LoginState.SUBSCRIBER_DEVICE_LIMIT_REACHED,
            LoginState.IP_ACCESS -> {
                true
            }
            LoginState.SUBSCRIBER_ACCESS_LIGHT,
            LoginState.LOGGED_IN,
            LoginState.LOGGED_OUT -> {
                false
            }
            else -> {
                val instance = when {
                    AuthState.buildEnvironment() == BuildEnvironment.RELEASE -> productionData
                    else -> testData
                }
                instance?.grantAccess ?: false
            }
        }
    }

    /**
     * Differs from hasAccess only in treating SUBSCRIBER_ACCESS_LIGHT as granted. LOGGED_IN and
     * LOGGED_OUT still give false.
     */
    private fun hasLightAccess(loginState: LoginState, productionData: UserAccessData?, testData: UserAccessData?): Boolean {
        return when (loginState) {
            LoginState.SUBSCRIBER_ACCESS,
            LoginState.SUBSCRIBER_DEVICE_LIMIT_REACHED,
            LoginState.IP_ACCESS,
            LoginState.SUBSCRIBER_ACCESS_LIGHT -> {
                true
            }
            LoginState.LOGGED_IN,
            LoginState.LOGGED_OUT -> {
                false
            }
            else -> {
                val instance = when {
                    AuthState.buildEnvironment() == BuildEnvironment.RELEASE -> productionData
                    else -> testData
                }
                instance?.grantAccessLight ?: false
            }
        }
    }

    /**
     * IP_ACCESS grants access but counts as logged out, so that state yields grantAccess true and
     * isLoggedIn false in the merged data.
     */
    private fun isLoggedIn(loginState: LoginState, productionData: UserAccessData?, testData: UserAccessData?): Boolean {
        return when (loginState) {
            LoginState.SUBSCRIBER_ACCESS,
            LoginState.SUBSCRIBER_DEVICE_LIMIT_REACHED,
            LoginState.LOGGED_IN -> {
                true
            }
            LoginState.IP_ACCESS,
            LoginState.LOGGED_OUT -> {
                false
            }
            else -> {
                val instance = when {
                    AuthState.buildEnvironment() == BuildEnvironment.RELEASE -> productionData
                    else -> testData
                }
                instance?.isLoggedIn ?: false
            }
        }
    }

    /**
     * This check and hasIpAccess, hasReadingListAccess and hasGiftAccess each force true only for
     * their own login state, and no state forces them false. For example, LOGGED_OUT still reports
     * the manager's hasAdFreeAccess.
     */
    private fun hasAdFreeAccess(loginState: LoginState, productionData: UserAccessData?, testData: UserAccessData?): Boolean {
        return when (loginState) {
            LoginState.AD_FREE_ACCESS -> {
                true
            }
            else -> {
                val instance = when {
                    AuthState.buildEnvironment() == BuildEnvironment.RELEASE -> productionData
                    else -> testData
                }
                instance?.hasAdFreeAccess ?: false
            }
        }
    }

    /**
     * SUBSCRIBER_ACCESS forces false and SUBSCRIBER_DEVICE_LIMIT_REACHED forces true. Every other
     * state uses the active manager's flag, or false without data.
     */
    private fun hasDeviceLimitReached(loginState: LoginState, productionData: UserAccessData?, testData: UserAccessData?): Boolean {
        return when (loginState) {
            LoginState.SUBSCRIBER_ACCESS -> {
                false
            }
            LoginState.SUBSCRIBER_DEVICE_LIMIT_REACHED -> {
                true
            }
            else -> {
                val instance = when {
                    AuthState.buildEnvironment() == BuildEnvironment.RELEASE -> productionData
                    else -> testData
                }
                instance?.hasDeviceLimitBeenReached ?: false
            }
        }
    }

    private fun hasIpAccess(loginState: LoginState, productionData: UserAccessData?, testData: UserAccessData?): Boolean {
        return when (loginState) {
            LoginState.IP_ACCESS -> {
                true
            }
            else -> {
                val instance = when {
                    AuthState.buildEnvironment() == BuildEnvironment.RELEASE -> productionData
                    else -> testData
                }
                instance?.hasIPAccess ?: false
            }
        }
    }

    private fun hasReadingListAccess(loginState: LoginState, productionData: UserAccessData?, testData: UserAccessData?): Boolean {
        return when (loginState) {
            LoginState.READING_LIST_ACCESS -> {
                true
            }
            else -> {
                val instance = when {
                    AuthState.buildEnvironment() == BuildEnvironment.RELEASE -> productionData
                    else -> testData
                }
                instance?.hasReadingListAccess ?: false
            }
        }
    }

    private fun hasGiftAccess(loginState: LoginState, productionData: UserAccessData?, testData: UserAccessData?): Boolean {
        return when (loginState) {
            LoginState.GIFT_ACCESS -> {
                true
            }
            else -> {
                val instance = when {
                    AuthState.buildEnvironment() == BuildEnvironment.RELEASE -> productionData
                    else -> testData
                }
                instance?.hasGiftAccess ?: false
            }
        }
    }

    /**
     * Every field is derived from the same three inputs, so each emission reflects one snapshot of
     * the login state and both managers. Each helper uses productionData in RELEASE and testData
     * in any other environment, matching getActiveAuthManager.
     */
    private fun buildUserAccessData(loginState: LoginState, productionData: UserAccessData?, testData: UserAccessData?): UserAccessData {
        return UserAccessData(
            waitingForAccessDataGettingUpdated = isWaitingForAccessData(loginState, productionData, testData),
            isLoggedIn = isLoggedIn(loginState, productionData, testData),
            grantAccess = hasAccess(loginState, productionData, testData),
            grantAccessLight = hasLightAccess(loginState, productionData, testData),
            nameOfUser = getUserName(loginState, productionData, testData),
            emailOfUser = getEmail(loginState, productionData, testData),
            hasAdFreeAccess = hasAdFreeAccess(loginState, productionData, testData),
            hasDeviceLimitBeenReached = hasDeviceLimitReached(loginState, productionData, testData),
            hasIPAccess = hasIpAccess(loginState, productionData, testData),
            hasReadingListAccess = hasReadingListAccess(loginState, productionData, testData),
            hasGiftAccess = hasGiftAccess(loginState, productionData, testData),
            ssoId = getSsoId(loginState, productionData, testData)
        )
    }

    /**
     * The choice depends only on the build environment: RELEASE selects production, and every
     * other environment selects test. Login state plays no part here.
     */
    private fun getActiveAuthManager(): AuthManager {
        return when(AuthState.buildEnvironment()) {
            BuildEnvironment.RELEASE -> {
                productionAuthManager
            }
            else -> {
                testAuthManager
            }
        }
    }
}
