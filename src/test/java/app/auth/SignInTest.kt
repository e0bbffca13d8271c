/*
 * Runs sign-in, logout, restart, IP access, forced logout and device-limit cases through
 * AuthViewModel over a real OpenIdAuthManager, against the local SignInServer. The test acts as
 * the browser. startLogin collects the authorization intent the app opens, and browse posts the
 * login form to its page without following the redirect. redirectIntent then turns the redirect
 * Location into the AppAuth result intent that handleIntent expects. Each manager is built over
 * the same application context, so stored auth state carries from one manager to the next. Every
 * wait goes through await, which fails with the last access data and the Crashlytics logs.
 */
package app.auth

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import app.cache.CacheStateReady
import app.model.AppInfo
import app.model.ConsentState
import auth.createAuthManagerConfig
import auth.session.BuildEnvironment
import authconfig.AuthManagerConfig
import dk.jp.jpauthmanager.entities.bff.accessManagement.DeviceInformation
import dk.jp.jpauthmanager.entities.internal.UserAccessData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import signin.Grants
import signin.SignInServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import stubs.StandIns

/**
 * Sign-in through AuthViewModel and OpenIdAuthManager against the sign-in stand-in; the test plays
 * the browser (the host's part): it opens the page the app asks for and hands the redirect back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SignInTest {
    /**
     * One application context for all managers; their stored auth state lives in its shared
     * preferences.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val server: SignInServer = stubs.StandIns.signIn
    /**
     * Main-dispatcher scope for the manager's UI-side work and for the test's own launches; a
     * SupervisorJob keeps one failed child from cancelling the rest.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Every intent the manager asks the host to open, in order; startLogin expects exactly one.
     */
    private val opened = mutableListOf<Intent>()
    private val host = object : AuthManagerView {
        override fun openAuthorization(intent: Intent) { opened += intent }
        override fun getCoroutineScope() = scope
        override fun getSnackbarContainer(): View? = null
        // Failing here turns a missing browser into a test error instead of a silent wait.
        override fun onBrowserNotSupported() = error("the sign-in page should open in the browser")
    }

    /**
     * A device with a fixed app version and the given id; consent is always chosen, and its flow
     * emits a single state for that id.
     */
    private class Device(id: String) : ConsentProvider {
        override val appInfo = AppInfo("Android", "1.0", "1")
        override val appVersionLabel = "1.0 (1)"
        override val deviceInformation = DeviceInformation(id, "Robolectric")
        override val debugInfo = ""
        override fun setConsentChosen(chosen: Boolean) {}
        /**
         * The device id also goes into request bodies, which the first test reads back as
         * deviceId.
         */
        override fun getConsentFlow() = flowOf(ConsentState(deviceInformation.deviceId))
        override fun hasConsentBeenChosen() = true
    }

    /**
     * A concrete AuthViewModel over the given manager, so tests can use its members as extensions.
     */
    private class Model(authManager: AuthManager) : AuthViewModel(authManager)

    /**
     * Each call builds a fresh manager over the same context and stored preferences; a second call
     * acts like a restarted process.
     */
    private fun newManager(device: String = "phone"): AuthManager = OpenIdAuthManager(
        context, CacheStateReady(), AuthManagerConfig.createAuthManagerConfig(context), Device(device),
        BuildEnvironment.RELEASE
    )

    @Before
    fun setUp() {
        /**
         * Clears the server's users' grants and sessions so tests don't see each other's logins.
         */
        server.reset()
        StandIns.installBrowser()
    }

    @After
    fun tearDown() {
        // Cancels every coroutine the manager or the test launched, so none keeps running into the
        // next test.
        scope.cancel()
    }

    /**
     * check throws IllegalStateException after 15 s without the condition; the message carries the
     * last UserAccessData read, plus the logs and first four stack frames of each exception
     * Crashlytics recorded.
     */
    private fun await(what: String, condition: () -> Boolean) {
        check(StandIns.runFor(15_000, condition)) {
            val crashlytics = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance()
            "timed out waiting for $what; last: $lastAccess; logs: ${crashlytics.logs}; errors: ${crashlytics.recordedExceptions.map { it.toString() + it.stackTrace.take(4) }}"
        }
    }

    private var lastAccess: UserAccessData? = null
    /**
     * Reads the current access state and keeps it in lastAccess, so a timeout message shows what
     * the test last saw.
     */
    private fun Model.access(): UserAccessData = userAccessFlow.value.also { lastAccess = it }

    /** The login the UI starts; returns the intent the app asked the browser to open. */
    private fun Model.startLogin(): Intent {
        // Cleared so that single() below only counts intents opened by this login.
        opened.clear()
        await("the sign-in page") {
            // Asks the view model to act only while nothing has opened yet; asking again after the
            // intent arrived could start a second flow.
            if (opened.isEmpty()) notifyAuthState(host)
            // Runs the main looper's queued work so the manager's posted steps reach
            // openAuthorization.
            shadowOf(Looper.getMainLooper()).idle()
            opened.isNotEmpty()
        }
        // single() fails if the manager opened more than one intent.
        return opened.single()
    }

    /** The browser's part: posts the login form and returns where the server sends it. */
    private fun browse(authIntent: Intent, form: Map<String, String>): Pair<Int, String?> {
        // The untyped getParcelableExtra is deprecated; the nested "authIntent" intent's data is
        // the authorization page URL.
        @Suppress("DEPRECATION")
        val page = authIntent.getParcelableExtra<Intent>("authIntent")!!.data!!
        val connection = URL(page.toString()).openConnection() as HttpURLConnection
        // The server answers with a 302 to the app's redirect URI, which HTTP cannot follow; the
        // Location header must be read as it is.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { out ->
            out.write(form.entries.joinToString("&") { (k, v) -> "$k=${URLEncoder.encode(v, "UTF-8")}" }.toByteArray())
        }
        // The Location header is null when the server sends no redirect, as with the 401 for a
        // wrong password.
        return connection.responseCode to connection.getHeaderField("Location")
    }

    /** What AppAuth's redirect activity hands back to the app for a redirect to the app. */
    private fun redirectIntent(authIntent: Intent, location: String): Intent {
        // The request, with its state and code verifier, is restored from the extra so the built
        // response matches what the manager sent.
        val request = AuthorizationRequest.jsonDeserialize(authIntent.getStringExtra("authRequest")!!)
        val redirect = Uri.parse(location)
        // An "error" query parameter means the server refused or the user cancelled, so the result
        // is an exception intent instead of a response.
        return if (redirect.getQueryParameter("error") != null) {
            AuthorizationException.fromOAuthRedirect(redirect).toIntent()
        } else {
            AuthorizationResponse.Builder(request).fromUri(redirect).build().toIntent()
        }
    }

    private fun Model.logIn(username: String, password: String) {
        val authIntent = startLogin()
        val (code, location) = browse(authIntent, mapOf("username" to username, "password" to password, "action" to "login"))
        // Only a 302 carries a code in its Location; any other status means the login was not
        // accepted.
        assertEquals(302, code)
        handleIntent(redirectIntent(authIntent, location!!))
        // Logged in alone is not enough: the name and the finished access update arrive after the
        // token exchange.
        await("the login") { access().isLoggedIn && !access().nameOfUser.isNullOrEmpty() && !access().waitingForAccessDataGettingUpdated }
    }

    @Test
    fun loginGivesTheUsersRightsAndNoneUntilGranted() {
        val model = Model(newManager())
        model.logIn("anna", "anna-secret")
        assertEquals("Anna Jensen", model.access().nameOfUser)
        assertEquals("sso-anna", model.access().ssoId)
        // Anna has no grant yet, so neither subscriber access nor IP access is set.
        assertFalse(model.access().grantAccess)
        assertFalse(model.access().hasIPAccess)

        // The backend requests made for her carry her tokens (ID token first) and this device.
        var body: String? = null
        scope.launch {
            // The RequestBody is written into an okio Buffer to read back the JSON that backend
            // calls will send.
            body = model.authManager.requestBody()?.let { okio.Buffer().also(it::writeTo).readUtf8() }
        }
        await("the request body") { body != null }
        val tokens = org.json.JSONObject(body!!).getJSONObject("tokens")
        var idToken: String? = null
        scope.launch { idToken = model.authManager.getIdToken() }
        await("the ID token") { idToken != null }
        assertEquals(idToken, tokens.getString("idToken"))
        // The access token must be a different value from the ID token, so the body doesn't just
        // repeat one token.
        assertTrue(tokens.getString("accessToken") != idToken)
        assertEquals("phone", org.json.JSONObject(body!!).getJSONObject("deviceInformation").getString("deviceId"))

        // Grants change only on the server; the manager sees them after the next refresh.
        server.grant("anna", Grants(access = true, gift = true))
        scope.launch { model.authManager.suspendRefreshAccess() }
        await("the granted rights") { model.access().grantAccess }
        assertTrue(model.access().hasGiftAccess)
        assertFalse(model.access().grantAccessLight)
        assertFalse(model.access().hasAdFreeAccess)
    }

    @Test
    fun cancelledOrFailedAuthorizationLeavesTheAppSignedOut() {
        server.grant("anna", Grants(access = true))
        val model = Model(newManager())

        // A wrong password gets no code; the user then cancels on the sign-in page.
        val authIntent = model.startLogin()
        // A wrong password gets a 401 and no redirect, so nothing reaches the app yet.
        assertEquals(401, browse(authIntent, mapOf("username" to "anna", "password" to "wrong", "action" to "login")).first)
        // The cancel action answers with a redirect that carries an error, which redirectIntent
        // turns into an exception intent.
        val (code, location) = browse(authIntent, mapOf("action" to "cancel"))
        assertEquals(302, code)
        model.handleIntent(redirectIntent(authIntent, location!!))
        shadowOf(Looper.getMainLooper()).idle()
        // Gives the handling that starts off the main thread time to set the waiting flag before
        // the await reads it.
        Thread.sleep(300)
        await("the state after the cancel") { !model.access().waitingForAccessDataGettingUpdated }
        assertFalse(model.isLoggedIn())
        assertFalse(model.access().grantAccess)

        // The browser closed without an answer.
        model.handleIntent(AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.toIntent())
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(300)
        await("the state after closing the browser") { !model.access().waitingForAccessDataGettingUpdated }
        assertFalse(model.isLoggedIn())
        assertFalse(model.access().grantAccess)

        // A redirect that carries neither an answer nor an error.
        runBlocking { model.authManager.suspendHandleIntent(Intent()) }
        assertFalse(model.isLoggedIn())
    }

    @Test
    fun logoutClearsTheRightsAndEndsTheServerSession() {
        server.grant("anna", Grants(access = true, adFree = true))
        val model = Model(newManager())
        model.logIn("anna", "anna-secret")
        await("the rights") { model.access().grantAccess }

        // While signed in, the same call that starts a login starts a logout instead, as the await
        // below shows.
        model.notifyAuthState(host)
        await("the logout") { !model.access().isLoggedIn && !model.access().grantAccess && !model.access().hasAdFreeAccess }
        assertTrue(model.access().nameOfUser.isNullOrEmpty())
        // The logout must also reach the server, which records the user's ended session.
        await("the server logout") { server.endedSessions.contains("anna") }
    }

    @Test
    fun authStateSurvivesARestart() {
        server.grant("anna", Grants(access = true))
        val model = Model(newManager())
        model.logIn("anna", "anna-secret")
        await("the rights") { model.access().grantAccess }

        // A new process: a new manager over the same stored state.
        val restarted = Model(newManager())
        assertTrue(restarted.isLoggedIn())
        assertTrue(restarted.access().grantAccess)
        assertEquals("Anna Jensen", restarted.access().nameOfUser)
        var token: String? = null
        scope.launch { token = restarted.authManager.getAccessToken() }
        await("the stored access token") { token != null }
    }

    @Test
    fun ipAccessOnlyCountsWhileSignedOut() {
        // Access is granted to the device id "phone" that newManager uses by default, with no
        // user.
        server.grantIpAccess("phone")
        val model = Model(newManager())
        // IP access sets the access flags while nobody is signed in.
        await("the IP access") { model.access().grantAccess && model.access().hasIPAccess }
        assertFalse(model.isLoggedIn())
    }

    @Test
    fun theServerCanForceALogout() {
        server.grant("anna", Grants(access = true))
        val model = Model(newManager())
        model.logIn("anna", "anna-secret")
        await("the rights") { model.access().grantAccess }

        // The server ends the session; the app only notices on its next access refresh.
        server.forceLogout("anna")
        scope.launch { model.authManager.suspendRefreshAccess() }
        await("the forced logout") { !model.access().isLoggedIn && !model.access().grantAccess }
    }

    @Test
    fun deviceLimitReachedComesFromTheServerAndIsKept() {
        server.grant("bo", Grants(access = true))
        // The first login takes a session on the phone device.
        Model(newManager("phone")).logIn("bo", "bo-secret")

        // The tablet is another device: none of the phone's stored state.
        listOf("authState", "userInfo", "auth_browser").forEach { context.getSharedPreferences(it, 0).edit().clear().commit() }
        val tablet = Model(newManager("tablet"))
        tablet.logIn("bo", "bo-secret")
        await("the device limit") { tablet.access().hasDeviceLimitBeenReached }
        // The server keeps both sessions, one per device, and reports that the limit is reached.
        assertEquals(2, server.sessionsOf("bo").size)
        val prefs = context.getSharedPreferences("auth_browser", 0)
        // The limit flag and session id are kept in preferences, so they outlast this manager.
        assertTrue(prefs.getBoolean("watchDeviceLimitReached", false))
        assertNotNull(prefs.getString("watchUserSessionId", null))
    }
}
