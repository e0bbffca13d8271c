package loginstate

import auth.session.BuildEnvironment
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Debug state of the sign-in: the mocked login state (the real state unless the debug screen
 * chooses another), the mocked consent state ElraTroAdapter reads, and the environment the
 * SwitchingAuthManager uses.
 */
object AuthState {
    private val loginState = MutableStateFlow(LoginState.REAL_STATE)
    private var environment = BuildEnvironment.RELEASE
    @Volatile
    private var consentMockMode = ConsentMockMode.REAL_STATE

    fun loginStateFlow(): MutableStateFlow<LoginState> = loginState

    fun mockedLoginStateFlow(): MutableStateFlow<LoginState> = loginState

    fun currentLoginState(): LoginState = loginState.value

    fun buildEnvironment(): BuildEnvironment = environment

    fun mockedConsentState(): ConsentMockMode = consentMockMode

    fun setMockedConsentState(mode: ConsentMockMode) {
        consentMockMode = mode
    }

    fun switchEnvironment(buildEnvironment: BuildEnvironment) {
        environment = buildEnvironment
    }
}
