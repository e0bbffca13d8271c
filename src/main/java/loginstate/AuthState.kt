/*
 * Process-wide debug switches held only in memory. Each new process starts from the real login and
 * consent state, the release environment, no audio override and colour debugging off.
 */
package loginstate

import auth.session.BuildEnvironment
import environment.AudioEnvironment
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Debug state of the sign-in: the mocked login state (the real state unless the debug screen
 * chooses another), the mocked consent state ElraTroAdapter reads, and the environment the
 * SwitchingAuthManager uses, plus the audio environment and colour debugging the debug screen sets.
 */
object AuthState {
    private val loginState = MutableStateFlow(LoginState.REAL_STATE)
    /**
     * Starts from defaultEnvironment, which is RELEASE.
     */
    private var environment = defaultEnvironment()
    @Volatile
    private var audioEnvironment: AudioEnvironment? = null
    @Volatile
    private var colorDebugEnabled = false
    @Volatile
    private var consentMockMode = ConsentMockMode.REAL_STATE

    fun loginStateFlow(): MutableStateFlow<LoginState> = loginState

    /**
     * The same flow as loginStateFlow, so a state mocked through one is seen through the other.
     */
    fun mockedLoginStateFlow(): MutableStateFlow<LoginState> = loginState

    fun currentLoginState(): LoginState = loginState.value

    fun buildEnvironment(): BuildEnvironment = environment

    fun mockedConsentState(): ConsentMockMode = consentMockMode

    fun setMockedConsentState(mode: ConsentMockMode) {
        consentMockMode = mode
    }

    fun defaultEnvironment(): BuildEnvironment = BuildEnvironment.RELEASE

    /** onSwitched runs only when the environment changes, so re-selecting the current one restarts nothing. */
    fun switchEnvironment(buildEnvironment: BuildEnvironment, onSwitched: () -> Unit = {}) {
        // The new value is stored before onSwitched runs, so the callback already sees it through
        // buildEnvironment.
        if (environment == buildEnvironment) return
        environment = buildEnvironment
        onSwitched()
    }

    /** The audio environment chosen in the debug screen, else the one of the build environment. */
    fun currentAudioEnvironment(): AudioEnvironment =
        audioEnvironment ?: AudioEnvironment.fromEnvironment(environment)

    /**
     * Nothing here sets it back to null, so once set, the override outlasts later build
     * environment switches.
     */
    fun switchAudioEnvironment(audioEnvironment: AudioEnvironment) {
        this.audioEnvironment = audioEnvironment
    }

    fun isColorDebugEnabled(): Boolean = colorDebugEnabled

    fun setColorDebugEnabled(enabled: Boolean) {
        colorDebugEnabled = enabled
    }
}
