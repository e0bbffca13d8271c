package loginstate

import auth.session.BuildEnvironment
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Debug state of the sign-in: the mocked login state (the real state unless the debug screen
 * chooses another) and the environment the SwitchingAuthManager uses.
 */
object AuthState {
    private val loginState = MutableStateFlow(LoginState.REAL_STATE)
    private var environment = BuildEnvironment.RELEASE

    fun loginStateFlow(): MutableStateFlow<LoginState> = loginState

    fun mockedLoginStateFlow(): MutableStateFlow<LoginState> = loginState

    fun currentLoginState(): LoginState = loginState.value

    fun buildEnvironment(): BuildEnvironment = environment

    fun switchEnvironment(buildEnvironment: BuildEnvironment) {
        environment = buildEnvironment
    }
}
