/*
 * Checks SwitchingAuthManager, which wraps a release and a debug OpenIdAuthManager and follows the
 * process-wide mocked login state held by AuthState. With REAL_STATE, the switch reports no
 * granted access once the first access check has finished. Setting SUBSCRIBER_ACCESS makes it
 * report a granted, logged-in state, while the release manager's own flow stays ungranted. Because
 * the mocked state is global, tearDown puts it back after every test.
 */
package auth

import android.os.Looper
import app.auth.AuthManager
import app.auth.ConsentProvider
import app.auth.OpenIdAuthManager
import app.cache.CacheStateReady
import app.model.AppInfo
import app.model.ConsentState
import auth.session.BuildEnvironment
import authconfig.AuthManagerConfig
import dk.jp.jpauthmanager.entities.bff.accessManagement.DeviceInformation
import kotlinx.coroutines.flow.flowOf
import loginstate.AuthState
import loginstate.LoginState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.StandIns

/**
 * The debug switch: the real state is the default, and a mocked login state acts only through
 * the SwitchingAuthManager.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SwitchingAuthManagerTest {
    companion object {
        /** The run's sign-in stand-in, on a free port (signin.url). */
        @JvmStatic @BeforeClass
        fun startStandIns() = StandIns.start()
    }

    private val context = RuntimeEnvironment.getApplication()

    /**
     * A fixed ConsentProvider in which consent counts as already chosen and the consent flow emits
     * a single state.
     */
    private object Device : ConsentProvider {
        override val appInfo = AppInfo("Android", "1.0", "1")
        override val appVersionLabel = "1.0 (1)"
        override val deviceInformation = DeviceInformation("phone", "Robolectric")
        override val debugInfo = ""
        override fun setConsentChosen(chosen: Boolean) {}
        override fun getConsentFlow() = flowOf(ConsentState("phone"))
        override fun hasConsentBeenChosen() = true
    }

    /**
     * Both managers share the application context, a ready cache state and a config built from
     * that context; only the BuildEnvironment differs.
     */
    private fun manager(env: BuildEnvironment): AuthManager = OpenIdAuthManager(
        context, CacheStateReady(), AuthManagerConfig.createAuthManagerConfig(context), Device, env
    )

    @After
    fun tearDown() {
        // The mocked state is a global flow, so without this reset a failed test would leave a
        // mocked login in place for the next test.
        AuthState.mockedLoginStateFlow().value = LoginState.REAL_STATE
    }

    /**
     * Polls the condition, running the Robolectric main looper and sleeping 20 ms between polls so
     * that work posted to it makes progress. It fails with "timed out" after 10 seconds.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun realStateByDefaultMockedStatesOnlyThroughTheSwitch() {
        val production = manager(BuildEnvironment.RELEASE)
        val switching = SwitchingAuthManager(production, manager(BuildEnvironment.DEBUG))
        assertEquals(LoginState.REAL_STATE, AuthState.currentLoginState())
        // Waits for the first access check to finish, since reading grantAccess earlier would see
        // the waiting state rather than the result.
        await { !switching.getAccessStateFlow().value.waitingForAccessDataGettingUpdated }
        assertEquals(false, switching.getAccessStateFlow().value.grantAccess)

        AuthState.mockedLoginStateFlow().value = LoginState.SUBSCRIBER_ACCESS
        await { switching.getAccessStateFlow().value.grantAccess }
        assertEquals(true, switching.getAccessStateFlow().value.isLoggedIn)
        // The real manager is not touched by the mock.
        assertEquals(false, production.getAccessStateFlow().value.grantAccess)
        assertEquals(false, production.getAccessStateFlow().value.isLoggedIn)

        AuthState.mockedLoginStateFlow().value = LoginState.REAL_STATE
        // Once the state is back to REAL_STATE, the switch must drop the granted access again
        // before the deadline.
        await { !switching.getAccessStateFlow().value.grantAccess }
    }
}
