/*
 * Runs an OAuth authorization-code login with AppAuth and turns its outcome into access data that
 * the UI can observe. initialize loads a discovery document from the login URL on an OkHttp thread
 * and builds the authorization intent; a view bound later opens that intent. suspendHandleIntent
 * takes the redirect, exchanges the code for tokens, and then refreshes the access-management
 * repository with fresh ID and access tokens. A collector follows the repository's state, caches
 * user info, grants and the device-limit flag, and republishes everything through accessStateFlow.
 * The auth state, the weak view reference, the prepared intent and three atomic flags are shared
 * between Main, IO, Default and OkHttp callback threads.
 */
package app.auth

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import accessmanagement.AccessManagementRepository
import accessmanagement.UserInfoManager
import auth.session.BuildEnvironment
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import authconfig.AuthManagerConfig
import dk.jp.common.JPLog
import dk.jp.jpauthmanager.entities.bff.accessManagement.AccessManagementResponse
import dk.jp.jpauthmanager.entities.bff.accessManagement.Tokens
import dk.jp.jpauthmanager.entities.bff.accessManagement.UserAccess
import dk.jp.jpauthmanager.entities.bff.accessManagement.UserSession
import dk.jp.jpauthmanager.entities.internal.AccessManagementResponseState
import dk.jp.jpauthmanager.entities.internal.UserAccessData
import dk.jp.jpauthmanager.entities.internal.UserInfo
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.AuthorizationServiceDiscovery
import network.HttpClientProvider
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import app.cache.CacheHolder
import java.io.IOException
import java.lang.ref.WeakReference
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume

/**
 * Base implementation for OAuth auth manager
 */
abstract class AuthManagerBase(
    val context: Context,
    private val serializationInterface: CacheHolder,
    private val authManagerConfiguration: AuthManagerConfig,
    private val deviceInformation: ConsentProvider,
    chosenEnvironment: BuildEnvironment
) : AuthManager {
    /**
     * Starts as the configured logout URL; handleLogoutIntent calls it only when it is non-blank
     * and an ID token exists, otherwise it just resets the local state.
     */
    var pendingUrl: String? = authManagerConfiguration.logoutUrl
    /**
     * Stays null until the discovery callback has built a request; handleLoginStatus opens it only
     * once it is set.
     */
    private var authIntent: Intent? = null
    /**
     * Held weakly so the view can be collected; both bind and unbind replace it, and getScope
     * falls back to a detached scope once it is cleared.
     */
    private var viewReference: WeakReference<AuthManagerView>? = null

    /**
     * This value and the two after it are chosen once, at construction; any environment other than
     * RELEASE gets the debug values.
     */
    private val loginUrl = if (chosenEnvironment == BuildEnvironment.RELEASE) {
        authManagerConfiguration.releaseLoginUrl()
    } else {
        authManagerConfiguration.debugLoginUrl()
    }
    private val clientId = if (chosenEnvironment == BuildEnvironment.RELEASE) {
        authManagerConfiguration.releaseClientId()
    } else {
        authManagerConfiguration.debugClientId()
    }
    private val redirectUri = if (chosenEnvironment == BuildEnvironment.RELEASE) {
        authManagerConfiguration.releaseRedirectUri()
    } else {
        authManagerConfiguration.debugRedirectUri()
    }

    private val authStateManager = AuthStateManager(context)
    /**
     * Lazy because createAppAuthConfiguration is abstract, and calling it from the base
     * constructor would run before the subclass's own fields are initialized.
     */
    val authService: AuthorizationService by lazy {
        AuthorizationService(context, createAppAuthConfiguration())
    }
    private val crashlytics = Firebase.crashlytics

    /**
     * Lazy because the atomic flags it reads are declared further down and would still be null if
     * this ran as an eager initializer here; its first value comes from cached data with a null
     * response.
     */
    private val accessStateFlow: MutableStateFlow<UserAccessData> by lazy {
        MutableStateFlow(createUserAccessData(null, _accessRefreshing.value || _accessLoading.value))
    }
    val configuration = authManagerConfiguration
    private val userInfoManager = UserInfoManager(context, serializationInterface)

    /**
     * Seeds the repository with a response built from cached user info and preferences, so it
     * holds a usable state before any network answer; it is built on first access, so
     * getHasIPAccess reflects the login state at that moment.
     */
    private val accessManagementData: AccessManagementRepository by lazy {
        val userInfo = userInfoManager.userInfo
        val accessManagementResponse = AccessManagementResponse(
            false,
            UserAccess(
                getGrantAccess(),
                userInfo.hasAdFreeAccess,
                getHasIPAccess(),
                userInfo.hasGiftGrant,
                getGrantAccessLight(),
                userInfo.hasReadingListGrant,
                UserSession(
                    isDeviceLimitReached(),
                    getUserSessionId(getPreferences())
                )
            ),
            dk.jp.jpauthmanager.entities.bff.accessManagement.UserInfo(
                userInfo.emailAddress,
                userInfo.nameOfUser,
                userInfo.ssoId
            )
        )
        AccessManagementRepository(
            context,
            serializationInterface,
            deviceInformation,
            authManagerConfiguration,
            accessManagementResponse
        )
    }

    /**
     * Null when parsing throws; the failure is logged rather than stopping construction.
     */
    val redirectUriParsed: Uri? = try {
        Uri.parse(redirectUri)
    } catch (ex: Exception) {
        JPLog.logException(crashlytics, TAG, ex, "")
        null
    }

    /**
     * True while onTokensReceived refreshes after a login; it is ORed with _accessLoading to form
     * the published loading flag.
     */
    private val _accessRefreshing = atomic(false)

    /**
     * True while refreshAccessData waits on the repository.
     */
    private val _accessLoading = atomic(false)

    /**
     * Set when no browser could be used, so handleLoginStatus can report it even though no intent
     * exists.
     */
    private var browserRequired = atomic(false)

    /**
     * Called on the OkHttp callback thread, right after authIntent has been set.
     */
    abstract fun launchAuthorization(serviceConfiguration: AuthorizationServiceConfiguration)
    abstract fun createAppAuthConfiguration(): AppAuthConfiguration

    /**
     * Suspends until the IO job resumes with a token; coroutineScope ties that job to the caller,
     * so cancelling the caller cancels it, and the cancellation cause is logged.
     */
    override suspend fun getAccessToken(): String? = coroutineScope {
        suspendCancellableCoroutine { continuation ->
            launch(Dispatchers.IO) {
                continuation.resume(fetchAccessToken())
            }
            continuation.invokeOnCancellation { cause ->
                cause?.let { JPLog.logException(crashlytics, TAG, it) }
            }
        }
    }

    override suspend fun getIdToken(): String? = coroutineScope {
        suspendCancellableCoroutine { continuation ->
            launch(Dispatchers.IO) {
                continuation.resume(fetchIdToken())
            }
            continuation.invokeOnCancellation { cause ->
                cause?.let { JPLog.logException(crashlytics, TAG, it) }
            }
        }
    }

    /**
     * Stores the view, then checks on Main that it is still alive before showing the login, or the
     * browser error if no intent could be made.
     */
    override suspend fun suspendBindView(authManagerView: WeakReference<AuthManagerView>) {
        viewReference = authManagerView
        if (isViewAttached()) {
            handleLoginStatus()
        }
    }

    /**
     * Unbinding also stores the reference, and a live view starts the logout and the reset.
     */
    override suspend fun suspendUnbindView(authManagerView: WeakReference<AuthManagerView>) {
        viewReference = authManagerView
        if (isViewAttached()) {
            handleLogoutIntent()
        }
    }

    /**
     * Fetches the ID token and then the access token, each possibly refreshed, and returns only
     * after the repository has processed them.
     */
    override suspend fun suspendRefreshAccess() {
        coroutineScope {
            suspendCancellableCoroutine<Unit> { continuation ->
                launch(Dispatchers.IO) {
                    refreshAccessData(Tokens(fetchIdToken(), fetchAccessToken()))
                    continuation.resume(Unit)
                }
                continuation.invokeOnCancellation { cause ->
                    cause?.let { JPLog.logException(crashlytics, TAG, it) }
                }
            }
        }
    }

    /**
     * A null intent is logged with this method's own stack frame, and the session is reset.
     */
    override suspend fun suspendHandleIntent(intent: Intent?) {
        if (intent == null) {
            val element = Throwable().stackTrace[0]
            JPLog.logException(
                crashlytics, TAG,
                Exception("E/$TAG: $element: unexpected intent call").fillInStackTrace()
            )
            resetAuthState()
            return
        }
        // Either result is written into the auth state and persisted before the code exchange, so
        // it is kept even if the process ends meanwhile.
        val authResponse = AuthorizationResponse.fromIntent(intent)
        val authException = AuthorizationException.fromIntent(intent)
        if (authResponse != null || authException != null) {
            authStateManager.authState.update(authResponse, authException)
            authStateManager.persist()
        }
        // Success path: the code exchange runs asynchronously, and returning here keeps the reset
        // at the end from running.
        if (authException == null && authResponse != null) {
            authService.performTokenRequest(
                authResponse.createTokenExchangeRequest()
            ) { response, ex ->
                authStateManager.authState.update(response, ex)
                authStateManager.persist()
                // With tokens in hand, access is refreshed on IO in the view's scope, or in a
                // detached scope if no view is bound.
                response?.let {
                    crashlytics.log("I/$TAG: SUCCESS resp: $it")
                    getScope().launch(Dispatchers.IO) {
                        onTokensReceived()
                    }
                } ?: run {
                    // On failure the whole auth state is attached to crash reports before the
                    // error is handled or, if there is no exception, before the session is reset.
                    crashlytics.setCustomKey("authState", authStateManager.toJson())
                    getScope().launch(Dispatchers.IO) {
                        if (ex != null) {
                            handleError(ex)
                        } else {
                            resetAuthState()
                        }
                    }
                }
            }
            return
        }
        // Reached with an exception alone or with neither result; both cases end with a reset.
        if (authException != null) {
            handleError(authException)
        } else {
            JPLog.logException(
                crashlytics, TAG,
                Exception("E/$TAG: empty authorization response").fillInStackTrace()
            )
        }
        resetAuthState()
    }

    override fun getAccessStateFlow(): StateFlow<UserAccessData> = accessStateFlow

    /**
     * Debug text joining the cached user info with the serialized auth state.
     */
    override fun userInfo(): String {
        val userInfo = userInfoManager.userInfo.toString()
        val stateInfo = authStateManager.toJson()
        return "UserInfo: $userInfo\nStateInfo: $stateInfo"
    }

    /**
     * Null when logged out; otherwise both tokens are fetched fresh, in sequence, before the body
     * is built.
     */
    override suspend fun requestBody(): RequestBody? =
        if (isAuthorized()) {
            accessManagementData.createRequestBody(Tokens(fetchIdToken(), fetchAccessToken()))
        } else {
            null
        }

    override fun getHttpClient(): OkHttpClient = HttpClientProvider.getHttpClient()

    /**
     * One private preferences file holds the chosen browser package and the device-limit flag, and
     * it is also passed to the companion's session-id helpers.
     */
    fun getPreferences(): SharedPreferences {
        val prefsFileName = "auth_browser"
        return context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE)
    }

    fun getWatchDeviceLimitReached(): Boolean {
        return getPreferences().getBoolean("watchDeviceLimitReached", false)
    }

    fun getBrowserPackage(): String? =
        getPreferences().getString("browser_packagename", null)

    open fun getUserName(): String = userInfoManager.userInfo.nameOfUser ?: ""
    open fun getEmail(): String? = userInfoManager.userInfo.emailAddress
    open fun getGrantAccess(): Boolean = userInfoManager.userInfo.grantAccess
    open fun getGrantAccessLight(): Boolean = userInfoManager.userInfo.grantAccessLight
    open fun getHasAdFreeAccess(): Boolean = userInfoManager.userInfo.hasAdFreeAccess
    open fun isDeviceLimitReached(): Boolean = getWatchDeviceLimitReached()
    open fun getHasGiftGrant(): Boolean = userInfoManager.userInfo.hasGiftGrant
    fun getHasReadingListGrant(): Boolean =
        userInfoManager.userInfo.hasReadingListGrant

    // IP based access only counts while nobody is logged in
    fun getHasIPAccess(): Boolean = !isAuthorized() && getGrantAccess()

    /**
     * Drives getHasIPAccess: for example, with grantAccess true this yields IP access only while
     * it returns false.
     */
    open fun isAuthorized(): Boolean = authStateManager.isAuthorized

    fun setBrowserPackage(packageName: String) {
        getPreferences().edit { putString("browser_packagename", packageName) }
    }

    private fun setWatchDeviceLimitReached(watchDeviceLimitReached: Boolean) {
        getPreferences().edit { putBoolean("watchDeviceLimitReached", watchDeviceLimitReached) }
    }

    /**
     * Starts loading the login configuration, follows the access state and refreshes the access
     * of a user who is not logged in
     */
    fun initialize() {
        // Asynchronous: it returns at once, and authIntent is filled in later by the HTTP
        // callback.
        fetchDiscovery()
        // The scope has no Job and nothing cancels it, so the collector runs for the life of the
        // process; it gets this coroutine's scope for its preference writes.
        CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.Default) {
            accessManagementData.accessState.collect(AccessStateCollector(this@AuthManagerBase, this))
        }
        // Logged-out users still get an access refresh, with no tokens and grantAccessOld set to
        // true.
        if (!isAuthorized()) {
            getScope().launch(Dispatchers.IO) {
                refreshAccessData(Tokens(null, null), true)
            }
        }
    }

    /**
     * The weak reference is read on Main, so a view being torn down there is seen consistently.
     */
    suspend fun isViewAttached(): Boolean = coroutineScope {
        suspendCancellableCoroutine { continuation ->
            launch(Dispatchers.Main) {
                continuation.resume(viewReference?.get() != null)
            }
            continuation.invokeOnCancellation { cause ->
                cause?.let { JPLog.logException(crashlytics, TAG, it) }
            }
        }
    }

    /**
     * Three cases: an intent is ready, so the browser package is recorded for crash reports and
     * the intent opened; no intent but browserRequired is set, so the error is shown; or discovery
     * has not finished, and nothing happens. A failure while opening shows the error and sets the
     * flag.
     */
    fun handleLoginStatus() {
        viewReference?.get()?.let { view ->
            try {
                val intent = authIntent
                if (intent != null) {
                    val packageName = getBrowserPackage()
                    if (packageName != null) {
                        crashlytics.setCustomKey("BrowserPackageName", packageName)
                    }
                    view.openAuthorization(intent)
                } else if (browserRequired.value) {
                    view.onBrowserNotSupported()
                }
            } catch (ex: Exception) {
                view.onBrowserNotSupported()
                browserRequired.value = true
            }
        }
    }

    /**
     * Work launched here ends with the view's scope; without a view, a new scope with no Job is
     * used.
     */
    private fun getScope(): CoroutineScope =
        viewReference?.get()?.getCoroutineScope() ?: CoroutineScope(EmptyCoroutineContext)

    /**
     * Posted to Main; the loading flag is read when the post runs, so a flag cleared just before
     * the call is already seen as false.
     */
    private fun updateAccessState(state: AccessManagementResponseState) {
        CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.Main) {
            accessStateFlow.value = createUserAccessData(
                state.accessManagementResponse,
                _accessRefreshing.value || _accessLoading.value
            )
        }
    }

    /**
     * With no response, every field comes from cached user info and preferences, and IP access
     * comes from the repository's current state, falling back to getHasIPAccess if reading it
     * throws. With a response, each missing userAccess flag becomes false; for example, a null
     * userAccess gives grantAccess, ad-free, IP, reading-list and gift all false. The device limit
     * always comes from preferences and ssoId from the cache.
     */
    private fun createUserAccessData(
        response: AccessManagementResponse?,
        isLoading: Boolean
    ): UserAccessData {
        if (response == null) {
            val authorized = isAuthorized()
            val grantAccess = getGrantAccess()
            val grantAccessLight = getGrantAccessLight()
            val userName = getUserName()
            val email = getEmail()
            val hasAdFreeAccess = getHasAdFreeAccess()
            val deviceLimitReached = isDeviceLimitReached()
            var hasIPAccess = false
            try {
                val accessManagementResponse =
                    accessManagementData.accessState.value.accessManagementResponse
                if (accessManagementResponse?.userAccess?.hasIPAccess == true) {
                    hasIPAccess = true
                }
            } catch (ex: Exception) {
                hasIPAccess = getHasIPAccess()
            }
            val hasReadingListGrant = getHasReadingListGrant()
            val hasGiftGrant = getHasGiftGrant()
            val ssoId = userInfoManager.userInfo.ssoId
            return UserAccessData(
                isLoading, authorized, grantAccess, grantAccessLight, userName, email,
                hasAdFreeAccess, deviceLimitReached, hasIPAccess, hasReadingListGrant,
                hasGiftGrant, ssoId
            )
        }
        return UserAccessData(
            isLoading,
            isAuthorized(),
            response.userAccess?.hasAccess == true,
            response.userAccess?.hasJPLokalAccess == true,
            response.userInfo?.nameOfUser,
            response.userInfo?.emailAddress,
            response.userAccess?.hasAdFreeAccess == true,
            getWatchDeviceLimitReached(),
            response.userAccess?.hasIPAccess == true,
            response.userAccess?.hasReadingListAccess == true,
            response.userAccess?.hasGiftAccess == true,
            userInfoManager.userInfo.ssoId
        )
    }

    /**
     * performActionWithFreshTokens refreshes expired tokens first, and the callback's exception is
     * ignored, so a failed refresh resumes with null.
     */
    private suspend fun fetchAccessToken(): String? = coroutineScope {
        suspendCancellableCoroutine { continuation ->
            launch(Dispatchers.IO) {
                authStateManager.authState.performActionWithFreshTokens(authService) { accessToken, _, _ ->
                    continuation.resume(accessToken)
                }
            }
            continuation.invokeOnCancellation { cause ->
                cause?.let { JPLog.logException(crashlytics, TAG, it) }
            }
        }
    }

    /**
     * Same pattern as fetchAccessToken, but keeps the ID token argument.
     */
    private suspend fun fetchIdToken(): String? = coroutineScope {
        suspendCancellableCoroutine { continuation ->
            launch(Dispatchers.IO) {
                authStateManager.authState.performActionWithFreshTokens(authService) { _, idToken, _ ->
                    continuation.resume(idToken)
                }
            }
            continuation.invokeOnCancellation { cause ->
                cause?.let { JPLog.logException(crashlytics, TAG, it) }
            }
        }
    }

    /**
     * The refreshing flag is set in its own launched coroutine, while the refresh runs in a second
     * one.
     */
    private suspend fun onTokensReceived() {
        coroutineScope {
            launch(Dispatchers.Default) {
                _accessRefreshing.value = true
            }
            suspendCancellableCoroutine<Unit> { continuation ->
                launch(Dispatchers.Default) {
                    refreshAccessData(Tokens(fetchIdToken(), fetchAccessToken()))
                    _accessRefreshing.value = false
                    // The last state was published while refreshing; publish its end too.
                    updateAccessState(accessManagementData.accessState.value)
                    continuation.resume(Unit)
                }
                continuation.invokeOnCancellation { }
            }
        }
    }

    /**
     * With a non-blank pending URL and an ID token, a GET is sent with id_token_hint added to the
     * query; its outcome is ignored by runCatching, and the reset follows on IO. With either value
     * missing, logoutJob is null and the reset runs on Main. An exception, such as toHttpUrl
     * rejecting the URL, is reported as an unsupported browser.
     */
    private suspend fun handleLogoutIntent() {
        coroutineScope {
            try {
                val logoutJob = pendingUrl?.takeUnless { it.isBlank() }?.let { url ->
                    authStateManager.authState.idToken?.let { idToken ->
                        val logoutUrl = url.toHttpUrl().newBuilder()
                            .addQueryParameter("id_token_hint", idToken)
                            .build()
                        val request = Request.Builder()
                            .url(logoutUrl)
                            .get()
                            .build()
                        launch(Dispatchers.IO) {
                            runCatching {
                                HttpClientProvider.getHttpClient().newCall(request).execute().close()
                            }
                            resetAuthState()
                        }
                    }
                }
                if (logoutJob == null) {
                    launch(Dispatchers.Main) {
                        resetAuthState()
                    }
                }
            } catch (ex: Exception) {
                viewReference?.get()?.onBrowserNotSupported()
                browserRequired.value = true
            }
        }
    }

    /**
     * grantAccessOld defaults to false and is true only on the logged-out refresh in initialize;
     * the loading flag wraps the repository call.
     */
    private suspend fun refreshAccessData(tokens: Tokens, grantAccessOld: Boolean = false) {
        coroutineScope {
            suspendCancellableCoroutine<Unit> { continuation ->
                launch(Dispatchers.IO) {
                    _accessLoading.value = true
                    accessManagementData.refreshTokens(tokens, grantAccessOld)
                    _accessLoading.value = false
                    // The last state was published while loading; publish its end too.
                    updateAccessState(accessManagementData.accessState.value)
                    continuation.resume(Unit)
                }
                continuation.invokeOnCancellation { cause ->
                    cause?.let { JPLog.logException(crashlytics, TAG, it) }
                }
            }
        }
    }

    /**
     * Each error is logged; the five listed ones also log the user out, with a toast posted
     * through the snackbar container's context when a view is bound.
     */
    private suspend fun handleError(ex: AuthorizationException) {
        // These errors end the session and tell the user about it
        if (ex == AuthorizationException.GeneralErrors.ID_TOKEN_PARSING_ERROR || ex == AuthorizationException.GeneralErrors.ID_TOKEN_VALIDATION_ERROR ||
            ex == AuthorizationException.GeneralErrors.INVALID_REGISTRATION_RESPONSE || ex == AuthorizationException.GeneralErrors.JSON_DESERIALIZATION_ERROR ||
            ex == AuthorizationException.GeneralErrors.TOKEN_RESPONSE_CONSTRUCTION_ERROR
        ) {
            viewReference?.get()?.getSnackbarContainer()?.context?.let { context ->
                ContextCompat.getMainExecutor(context).execute {
                    Toast.makeText(context, configuration.loginErrorMessage(), Toast.LENGTH_LONG).show()
                }
            }
            handleLogoutIntent()
        }
        JPLog.logException(crashlytics, TAG, ex.fillInStackTrace())
    }

    /**
     * Fetch the auth configuration and launch the auth flow afterwards
     */
    private fun fetchDiscovery() {
        // Expects an OpenID discovery document from the login URL; the request is queued, and a
        // network failure is only logged, which leaves authIntent null.
        val request = Request.Builder()
            .url(loginUrl)
            .build()
        HttpClientProvider.getHttpClient().newCall(request)
            .enqueue(object : Callback {
                override fun onFailure(call: Call, ex: IOException) {
                    JPLog.logException(
                        crashlytics, TAG, ex.fillInStackTrace(),
                        "createLoginIntent() failed"
                    )
                }

                override fun onResponse(call: Call, response: Response) {
                    val responseCode = response.code
                    val responseBody = response.body
                    // Without a successful status or a body there is nothing to parse, so the
                    // response code is logged and the login stays unprepared.
                    if (!response.isSuccessful || responseBody == null) {
                        crashlytics.log(
                            "$TAG: createLoginIntent() failed\nresponseCode=$responseCode\nresponseBody=$responseBody"
                        )
                        return
                    }

                    // A parse error or missing discovery fields make the configuration null, so no
                    // intent is built.
                    val serviceConfiguration = try {
                        val json = JSONObject(responseBody.string())
                        AuthorizationServiceConfiguration(AuthorizationServiceDiscovery(json))
                    } catch (ex: Exception) {
                        JPLog.logException(crashlytics, TAG, ex, "")
                        null
                    }
                    serviceConfiguration?.also { serviceConfig ->
                        try {
                            // The site parameter is sent only when the configuration gives a
                            // non-blank value.
                            val additionalParameters = LinkedHashMap<String, String>()
                            configuration.site().takeUnless { it.isBlank() }?.let {
                                additionalParameters["site"] = it
                            }
                            // Uses response type code and the configuration's authRedirectUri, not
                            // the environment-chosen redirectUri above.
                            val authRequest = AuthorizationRequest.Builder(
                                serviceConfig, clientId, "code",
                                Uri.parse(configuration.authRedirectUri())
                            )
                                .setAdditionalParameters(additionalParameters)
                                .setScopes(configuration.scopes())
                                .setPrompt(configuration.loginOption())
                                .build()
                            // Any exception from picking a browser or building the intent sets
                            // browserRequired, so a bound view later shows the browser error
                            // instead of a login.
                            setBrowserPackage(authService.browserDescriptor.packageName)
                            authIntent = authService.getAuthorizationRequestIntent(authRequest)
                            launchAuthorization(serviceConfig)
                        } catch (ex: Exception) {
                            JPLog.logException(
                                crashlytics, TAG, ex.fillInStackTrace(),
                                "Browser not supported"
                            )
                            browserRequired.value = true
                        }
                    }
                }
            })
    }

    /**
     * Clears the stored tokens first, so the refresh with no tokens publishes a logged-out state.
     */
    private suspend fun resetAuthState() {
        authStateManager.reset()
        refreshAccessData(Tokens(null, null))
    }

    /**
     * Follows the access management answers: saves the device limit, logs the user out when the
     * server says so and caches the user info and grants, then hands the state on.
     */
    internal class AccessStateCollector(
        private val manager: AuthManagerBase,
        private val scope: CoroutineScope
    ) : FlowCollector<AccessManagementResponseState> {

        /**
         * Runs for each repository state: it saves the device limit, starts the logout when the
         * server asks for it, and overwrites the cached identity and grants, then always publishes
         * the state, even one without a response.
         */
        suspend fun handleState(state: AccessManagementResponseState) {
            val response: AccessManagementResponse? = state.accessManagementResponse
            if (response != null) {
                val userAccess: UserAccess? = response.userAccess
                if (userAccess != null) {
                    val userSession: UserSession? = userAccess.userSession
                    if (userSession != null) {
                        val hasDeviceLimitBeenReached: Boolean = userSession.hasDeviceLimitBeenReached
                        // Written on Main through the collector's scope, so a later
                        // createUserAccessData reads it from preferences.
                        scope.launch(Dispatchers.Main) {
                            manager.setWatchDeviceLimitReached(hasDeviceLimitBeenReached)
                        }
                    }
                }
                if (response.logOutTheUser) {
                    // The logout is launched without being awaited, so caching and publishing
                    // carry on right away.
                    manager.getScope().launch(Dispatchers.Default) { manager.handleLogoutIntent() }
                }
                // The identity fields are replaced even when response.userInfo is null, which
                // makes them null; the grants change only when userAccess is present.
                val info: UserInfo = manager.userInfoManager.userInfo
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
                // Assigned back through the manager's property, so the changed object goes through
                // its setter.
                manager.userInfoManager.userInfo = info
            }
            manager.updateAccessState(state)
        }

        /**
         * Each emitted state is handled in full before the flow delivers the next one.
         */
        override suspend fun emit(value: AccessManagementResponseState) {
            handleState(value)
        }
    }

    companion object {
        private const val TAG = "OAuthAuthManagerCommon"

        /**
         * Reads the session id stored under watchUserSessionId; it returns null when none is
         * saved.
         */
        fun getUserSessionId(jpAuthPreferences: SharedPreferences): String? {
            return jpAuthPreferences.getString("watchUserSessionId", null)
        }

        /**
         * Passing null to putString removes the stored session id from these preferences.
         */
        fun setUserSessionId(jpAuthPreferences: SharedPreferences, userSessionId: String?) {
            jpAuthPreferences.edit { putString("watchUserSessionId", userSessionId) }
        }
    }
}
